package com.dorrovio.shuaishuaile.activity

import com.dorrovio.shuaishuaile.utils.ToastUtils
import io.reactivex.functions.Consumer

/**
 * Prints the stack trace and tells the user; the error is not rethrown.
 */
object SysActivityShakeAnswerErrorConsumer : Consumer<Throwable> {
    @Throws(Exception::class)
    override fun accept(throwable: Throwable) {
        ToastUtils.showToast("答题检查失败,网络错误")
        throwable.printStackTrace()
    }
}
