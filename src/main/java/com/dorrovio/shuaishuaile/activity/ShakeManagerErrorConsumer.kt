/*
 * A singleton RxJava error consumer that only prints the stack trace of each failure.
 */
package com.dorrovio.shuaishuaile.activity

import io.reactivex.functions.Consumer

/**
 * 将ShakeManagerErrorConsumer封装为单例模式
 */
object ShakeManagerErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        t.printStackTrace()
    }
}
