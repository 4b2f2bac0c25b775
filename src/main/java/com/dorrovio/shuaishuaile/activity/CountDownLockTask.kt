/*
 * A timer task that, on each run, posts a lock-countdown refresh to the activity's UI thread.
 */
package com.dorrovio.shuaishuaile.activity

import java.util.TimerTask

/**
 * 锁定倒计时
 */
class CountDownLockTask(val activity: Sys1Activity, val endDate: Long) : TimerTask() {
    override fun run() {
        activity.runOnUiThread(CountDownLockRunnable(this))
    }
}
