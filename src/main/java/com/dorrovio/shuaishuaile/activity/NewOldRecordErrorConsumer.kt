package com.dorrovio.shuaishuaile.activity

import io.reactivex.functions.Consumer

/**
 * 将NewOldRecordErrorConsumer封装为单例模式
 */
object NewOldRecordErrorConsumer : Consumer<Throwable> {
    /**
     * Shared singleton handler. It only prints the stack trace.
     */
    override fun accept(t: Throwable) {
        t.printStackTrace()
    }
}
