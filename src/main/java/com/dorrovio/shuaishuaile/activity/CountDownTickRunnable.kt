/*
 * Runs on the UI thread for each CountDownTask tick. It splits the time left until the goods end
 * time into days, hours, minutes and seconds for four labels. Once that time has passed, it
 * cancels the task and the activity's goods timer.
 */
package com.dorrovio.shuaishuaile.activity

import android.widget.TextView
import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.cons.Cons

class CountDownTickRunnable(val task: CountDownTask) : Runnable {
    override fun run() {
        val currentTimeMillis = System.currentTimeMillis()
        // end_time is scaled from seconds to milliseconds. goodsInfoHelp must already be set, or
        // the !! throws.
        val endTime = task.activity.goodsInfoHelp!!.end_time.toLong() * Cons.ONE_SECOND_MILLISECOND  //结束时间
        val restTime = endTime - currentTimeMillis
        // A remaining time of exactly zero still counts as running and shows all zeros.
        if (restTime >= 0) {
            // Each unit is the quotient of what is left after removing the larger units. The
            // sub-second rest is truncated.
            val day = restTime / Cons.ONE_DAY_MILLISECOND
            val restDayTime = restTime - (day * Cons.ONE_DAY_MILLISECOND)
            val hour = restDayTime / Cons.ONE_HOUR_MILLISECOND
            val restHourTime = restDayTime - (hour * Cons.ONE_HOUR_MILLISECOND)
            val minute = restHourTime / Cons.ONE_MINUTE_MILLISECOND
            val second = (restHourTime - (minute * Cons.ONE_MINUTE_MILLISECOND)) / Cons.ONE_SECOND_MILLISECOND
            task.activity.findViewById<TextView>(R.id.tv_day).text = day.toString()
            task.activity.findViewById<TextView>(R.id.tv_hour).text = hour.toString()
            task.activity.findViewById<TextView>(R.id.tv_minute).text = minute.toString()
            task.activity.findViewById<TextView>(R.id.tv_second).text = second.toString()
        } else {
            // The labels keep their last values, because nothing clears them here.
            task.cancel()
            // Cancelling the whole timer also drops any other task scheduled on goodsTimerHelp.
            with(task.activity.goodsTimerHelp) {
                cancel()
                purge() //立刻从计时器任务队列中移除已取消的 TimerTasks。
            }
        }
    }
}
