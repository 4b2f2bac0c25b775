/*
 * Serves as an RxJava error Consumer whose only action is printing the throwable's stack trace.
 */
package com.dorrovio.shuaishuaile.activity

import io.reactivex.functions.Consumer

internal object GetUserStartGoodsListErrorHandler : Consumer<Throwable> {
    @Throws(Exception::class)
    override fun accept(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
