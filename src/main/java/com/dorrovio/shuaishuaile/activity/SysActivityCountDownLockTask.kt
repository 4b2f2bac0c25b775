/*
 * On each timer tick, posts a lock-countdown refresh runnable to the activity's UI thread.
 */
package com.dorrovio.shuaishuaile.activity

import java.util.TimerTask

//锁定倒计时
class SysActivityCountDownLockTask(val activity: SysActivity,val endDate: Long) : TimerTask() {

    override fun run() {
        activity.runOnUiThread(SysActivityCountDownLockTaskRunnable(this))
    }
}
