package com.dorrovio.shuaishuaile.activity

import io.reactivex.functions.Consumer

/**
 * Only prints the stack trace; no dialog or toast follows a failed match.
 */
internal object MatchingErrorHandler : Consumer<Throwable> {
    @Throws(Exception::class)
    override fun accept(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
