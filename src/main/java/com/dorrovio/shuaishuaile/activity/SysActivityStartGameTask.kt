/*
 * Counts down a question on the UI thread: each tick plays the countdown sound, shows drawable
 * countdown_N for the shared counter's value in the answer dialog, then lowers the counter. The
 * tick that shows countdown_0 times the question out: it stops this task and the activity's timer,
 * closes the dialog, turns shaking off and submits answer -1.
 */
package com.dorrovio.shuaishuaile.activity

import android.widget.ImageView
import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.bean.netbean.TopicBean
import com.dorrovio.shuaishuaile.utils.ImageUtils
import com.dorrovio.shuaishuaile.utils.SoundUtils
import kotlin.jvm.internal.Ref
import java.util.TimerTask

class SysActivityStartGameTask(private val activity: SysActivity,
                    private val countdown: Ref.IntRef, private val bean: TopicBean) : TimerTask() {
    override fun run() {
        activity.runOnUiThread(object : Runnable {
            override fun run() {
                if (countdown.element != -2) {
                    SoundUtils.play(R.raw.countdown)
                    ImageUtils.loadImg(activity.activity, activity.resources.getIdentifier("countdown_" + countdown.element, "drawable", activity.packageName), activity.answerDialog.contentView.findViewById<ImageView>(R.id.iv_countdown))
                    countdown.element--
                    if (countdown.element == -1) {
                        // -2 marks the count as over, so ticks already posted to the UI thread do
                        // nothing.
                        countdown.element = -2
                        cancel()
                        activity.timeStop(activity.timer)
                        activity.answerDialog.dismiss()
                        activity.isOpenShake = false
                        activity.showToast("答题超时")
                        activity.answer(-1, bean.data.id.toString())
                    }
                }
            }
        })
    }
}
