/*
 * Jumps the yesterday record panel to a Y offset of minus three times its width within 1 ms, fully
 * transparent, ready for the next slide-in.
 */
package com.dorrovio.shuaishuaile.activity

import android.widget.LinearLayout

import com.dorrovio.shuaishuaile.R

internal class PushRecordResetRunnable(private val listener: PushRecordToggleClickListener) : Runnable {

    override fun run() {
        listener.activity.findViewById<LinearLayout>(R.id.ll_push_record_yesterday).animate().translationY(listener.activity.findViewById<LinearLayout>(R.id.ll_push_record_yesterday).width.toFloat() * -3f).setDuration(1).alpha(0f).start()
    }
}
