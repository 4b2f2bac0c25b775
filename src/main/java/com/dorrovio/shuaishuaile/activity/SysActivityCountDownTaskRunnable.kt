/*
 * Shows, on the UI thread, the time left until the goods' end_time as days, hours, minutes and
 * seconds. end_time is read in seconds and scaled to milliseconds. Once is_finish is nonzero or
 * the deadline has passed, it cancels its own task and calls timeStop with the activity's goods
 * timer.
 */
package com.dorrovio.shuaishuaile.activity

import android.widget.TextView

import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.cons.Cons

//商品截止时间倒计时，刷新界面
class SysActivityCountDownTaskRunnable internal constructor(private val task: SysActivityCountDownTask) : Runnable {

    override fun run() {
        val currentTimeMillis = System.currentTimeMillis()

        // goodsInfo must already be loaded, since the !! throws on null.
        val less = task.activity.goodsInfo!!.end_time.toLong() * Cons.ONE_SECOND_MILLISECOND - currentTimeMillis
        if (task.activity.goodsInfo!!.is_finish == 0 && less >= 0) {
            val day = (less / Cons.ONE_DAY_MILLISECOND)
            val hour = (less - day * Cons.ONE_DAY_MILLISECOND) / Cons.ONE_HOUR_MILLISECOND
            val minute = ((less - day * Cons.ONE_DAY_MILLISECOND
                    - hour * Cons.ONE_HOUR_MILLISECOND)
                    / Cons.ONE_MINUTE_MILLISECOND)

            // Example: 90,061,000 ms left gives 1 day, 1 hour, 1 minute and 1 second.
            val second = (less
                    - (day * Cons.ONE_DAY_MILLISECOND
                    + hour * Cons.ONE_HOUR_MILLISECOND
                    + minute * Cons.ONE_MINUTE_MILLISECOND)) / Cons.ONE_SECOND_MILLISECOND

            task.activity.findViewById<TextView>(R.id.tv_day).text = day.toString()

            task.activity.findViewById<TextView>(R.id.tv_hour).text = hour.toString()

            task.activity.findViewById<TextView>(R.id.tv_minute).text = minute.toString()

            task.activity.findViewById<TextView>(R.id.tv_second).text = second.toString()
        } else {
            task.cancel()
            task.activity.timeStop(task.activity.goodsTimer)
        }

    }
}
