/*
 * Shared RxJava error callback that only prints the throwable's stack trace.
 */
package com.dorrovio.shuaishuaile.activity

import io.reactivex.functions.Consumer

object PrintStackTraceConsumer: Consumer<Throwable> {
    override fun accept(t: Throwable) {
        t.printStackTrace()
    }
}
