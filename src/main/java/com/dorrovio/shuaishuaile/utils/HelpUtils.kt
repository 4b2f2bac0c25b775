/*
 * Small shared helpers: a login check, a resend-code countdown on a TextView, dp-to-pixel
 * conversion and the status bar height.
 */
package com.dorrovio.shuaishuaile.utils

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import com.dorrovio.shuaishuaile.cons.Cons
import com.dorrovio.shuaishuaile.net.RxSchedulers
import com.tencent.bugly.Bugly
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

object HelpUtils {
    fun isLogin():Boolean{
        // A token of "0" means no user is signed in.
        return Cons.token != "0"
    }

    @SuppressLint("CheckResult", "SetTextI18n")
    fun countDown(seconds: Long, tv: TextView){
        tv.isEnabled = false
        // Emits 0 through seconds, one per second, starting at once. With 60 the label shows 60
        // down to 1, and at count 60 the "get code" text returns and the view is enabled again.
        Observable.intervalRange(0, seconds + 1, 0, 1, TimeUnit.SECONDS)
                .compose(RxSchedulers.ioToMain())
                .subscribe(object : Consumer<Long> {
                    override fun accept(count: Long) {
                        if (seconds -count == 0L){
                            tv.text = "获取验证码"
                            tv.isEnabled = true
                            return
                        }
                        tv.text = "(${seconds -count})秒后重新获取"
                    }

                })
    }

    /**
     * Truncates toward zero: 10 dp at density 2.75 gives 27 px.
     */
    fun dip(context: Context, value: Int): Int = (value * context.resources.displayMetrics.density).toInt()

    fun getStatusBarHeight(): Int {
        var result = 0
        val context = Bugly.applicationContext
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        // getIdentifier returns 0 when the dimension is missing, so the height then stays 0.
        if (resourceId > 0) {
            result = context.resources.getDimensionPixelSize(resourceId)
        }
        return result
    }
}
