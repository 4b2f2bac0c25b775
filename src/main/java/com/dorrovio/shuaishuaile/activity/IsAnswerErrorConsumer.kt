/*
 * A singleton RxJava error consumer that prints each throwable's stack trace.
 */
package com.dorrovio.shuaishuaile.activity

import io.reactivex.functions.Consumer

/**
 * 将IsAnswerErrorConsumer封装为单例模式
 */
object IsAnswerErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        t.printStackTrace()
    }
}
