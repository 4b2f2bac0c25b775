/*
 * A timer task whose every run posts a goods-countdown refresh to the UI thread.
 */
package com.dorrovio.shuaishuaile.activity

import java.util.TimerTask

/**
 * 倒计时
 */
class CountDownTask(val activity: Sys1Activity) : TimerTask() {
    override fun run() {
        activity.runOnUiThread(CountDownTickRunnable(this))
    }
}
