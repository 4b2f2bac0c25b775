/*
 * Rx error handler that only prints the stack trace of each failure.
 */
package com.dorrovio.shuaishuaile.activity

import io.reactivex.functions.Consumer

object StarUnlockErrorConsumer:Consumer<Throwable> {

    override fun accept(t: Throwable) {
        t.printStackTrace()
    }
}
