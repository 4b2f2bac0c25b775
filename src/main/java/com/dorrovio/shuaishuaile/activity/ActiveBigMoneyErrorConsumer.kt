/*
 * A singleton RxJava error consumer that only prints the stack trace of each throwable it
 * receives.
 */
package com.dorrovio.shuaishuaile.activity

import io.reactivex.functions.Consumer

/**
 * 将ActiveBigMoneyErrorConsumer封装为单例模式
 */
object ActiveBigMoneyErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        t.printStackTrace()
    }
}
