/*
 * A singleton RxJava error consumer that prints each throwable's stack trace.
 */
package com.dorrovio.shuaishuaile.activity

import io.reactivex.functions.Consumer

/**
 * 将SysInfoErrorConsumer封装为单例模式
 */
object SysInfoErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        t.printStackTrace()
    }
}
