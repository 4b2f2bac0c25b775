/*
 * Serves as an RxJava error Consumer that only prints the throwable's stack trace.
 */
package com.dorrovio.shuaishuaile.activity

import io.reactivex.functions.Consumer

internal object AliAuthCallbackErrorHandler : Consumer<Throwable> {
    @Throws(Exception::class)
    override fun accept(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
