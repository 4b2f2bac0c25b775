/*
 * Runs on the UI thread for each lock-timer tick. Once the current time is past the task's
 * endDate, it cancels the task and unlocks the activity. Otherwise it splits the remaining
 * milliseconds into hours, minutes and seconds and writes them to three text views.
 */
package com.dorrovio.shuaishuaile.activity

import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.cons.Cons
import com.dorrovio.shuaishuaile.view.MyTextView

//锁定倒计时，刷新界面，到期后解锁
class SysActivityCountDownLockTaskRunnable internal constructor(private val task: SysActivityCountDownLockTask) : Runnable {

    override fun run() {
        val currentTimeMillis = System.currentTimeMillis()
        // Equality does not unlock: at exactly endDate the view shows 0, 0, 0, and the next tick
        // unlocks.
        if (currentTimeMillis > task.endDate) {
            task.cancel()
            task.activity.unlock()
            return
        }
        val less = task.endDate - currentTimeMillis
        // There is no day field, so hours can exceed 23, for example 90,061,000 ms left shows 25,
        // 1, 1.
        val hour = less / Cons.ONE_HOUR_MILLISECOND
        val minute = (less - hour * Cons.ONE_HOUR_MILLISECOND) / Cons.ONE_MINUTE_MILLISECOND

        val second = (less - hour * Cons.ONE_HOUR_MILLISECOND - minute * Cons.ONE_MINUTE_MILLISECOND) / Cons.ONE_SECOND_MILLISECOND

        task.activity.findViewById<MyTextView>(R.id.tv_lock_hour).text = hour.toString()

        task.activity.findViewById<MyTextView>(R.id.tv_lock_minute).text = minute.toString()

        task.activity.findViewById<MyTextView>(R.id.tv_lock_second).text = second.toString()

    }
}
