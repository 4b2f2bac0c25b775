/*
 * Runs on the UI thread and updates the lock countdown from the task's end time. When that time
 * has passed, it stops the timer task and unlocks the activity.
 */
package com.dorrovio.shuaishuaile.activity

import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.cons.Cons
import com.dorrovio.shuaishuaile.view.MyTextView

class CountDownLockRunnable(val task: CountDownLockTask) : Runnable {
    override fun run() {
        val currentTimeMillis = System.currentTimeMillis()
        // The check is strictly greater, so at exactly endDate the zeros are shown once more
        // before the unlock.
        if (currentTimeMillis > task.endDate) {
            // Cancelling first stops any further timer runs after the unlock.
            task.cancel()
            task.activity.unlock()
            return
        }
        // Whole hours come first, then whole minutes of the remainder, then whole seconds, with
        // the leftover milliseconds dropped. There is no day part, so the hour can go past 23.
        val restTime = task.endDate - currentTimeMillis
        val hour = restTime / Cons.ONE_HOUR_MILLISECOND
        val restHourTime = restTime - (hour * Cons.ONE_HOUR_MILLISECOND)
        val minute = restHourTime / Cons.ONE_MINUTE_MILLISECOND
        val second = (restHourTime - (minute * Cons.ONE_MINUTE_MILLISECOND)) / Cons.ONE_SECOND_MILLISECOND
        task.activity.findViewById<MyTextView>(R.id.tv_lock_hour).text = hour.toString()
        task.activity.findViewById<MyTextView>(R.id.tv_lock_minute).text = minute.toString()
        task.activity.findViewById<MyTextView>(R.id.tv_lock_second).text = second.toString()
    }
}
