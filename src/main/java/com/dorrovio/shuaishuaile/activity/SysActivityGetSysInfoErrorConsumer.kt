/*
 * Receives a Throwable and prints its stack trace; nothing else is done.
 */
package com.dorrovio.shuaishuaile.activity

import io.reactivex.functions.Consumer

object SysActivityGetSysInfoErrorConsumer : Consumer<Throwable> {
    @Throws(Exception::class)
    override fun accept(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
