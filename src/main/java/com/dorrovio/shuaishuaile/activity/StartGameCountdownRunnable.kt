/*
 * Runs on the UI thread for each StartGameTask tick. It plays a sound and shows the countdown
 * image for the current number, then decrements the number. When the count runs out, it stops the
 * timer, closes the dialog and sends a timeout answer.
 */
package com.dorrovio.shuaishuaile.activity

import android.widget.ImageView

import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.utils.ImageUtils
import com.dorrovio.shuaishuaile.utils.SoundUtils

class StartGameCountdownRunnable(val task: StartGameTask) : Runnable {
    override fun run() {
        // -2 marks a finished countdown, so any run still queued after the timeout does nothing.
        if (task.countdown.element != -2) {
            SoundUtils.play(R.raw.countdown)   //倒数提示音
            // The drawable is looked up by name. For example, a count of 3 loads countdown_3.
            ImageUtils.loadImg(task.activity.activity, task.activity.resources.getIdentifier("countdown_" + task.countdown.element, "drawable", task.activity.packageName), task.activity.answerDialogHelp.contentView.findViewById<ImageView>(R.id.iv_countdown))
            task.countdown.element--
            if (task.countdown.element == -1) {
                task.countdown.element = -2
                task.cancel() //取消自己
                with(task.activity.timerHelp) {
                    cancel()
                    purge() //立刻从计时器任务队列中移除已取消的 TimerTasks。
                }
                task.activity.answerDialogHelp.dismiss()
                task.activity.showToast("答题超时")
                task.activity.isOpenShakeHelp = false
                // -1 is passed as the answer, together with the topic id.
                task.activity.answer(-1, task.topic.data.id.toString(), task.answerStatus)
            }
        }
    }
}
