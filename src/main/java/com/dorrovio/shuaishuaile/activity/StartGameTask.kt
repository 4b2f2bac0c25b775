/*
 * A timer task for the answer countdown that posts each tick to the UI thread. countdown is a
 * shared IntRef, so each runnable sees the decrement made by the one before it.
 */
package com.dorrovio.shuaishuaile.activity

import com.dorrovio.shuaishuaile.bean.netbean.TopicBean

import java.util.TimerTask

import kotlin.jvm.internal.Ref

/**
 * 开始答题的任务
 */
class StartGameTask(val activity: Sys1Activity, val countdown: Ref.IntRef, val topic: TopicBean, val answerStatus: Int) : TimerTask() {
    override fun run() {
        activity.runOnUiThread(StartGameCountdownRunnable(this))
    }
}
