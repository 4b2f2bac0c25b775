/*
 * Timer task that posts the goods-deadline countdown refresh onto the activity's UI thread.
 */
package com.dorrovio.shuaishuaile.activity

import java.util.TimerTask

//商品截止时间倒计时
class SysActivityCountDownTask(val activity: SysActivity) : TimerTask() {

    override fun run() {
        activity.runOnUiThread(SysActivityCountDownTaskRunnable(this))
    }
}
