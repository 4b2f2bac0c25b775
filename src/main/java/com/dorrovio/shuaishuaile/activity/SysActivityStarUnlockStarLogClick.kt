/*
 * Star-log link for the enough-stars dialog, with the same steps as the insufficient case: dismiss
 * the dialog, store and start a MainActivity Intent with the left exit animation, then post
 * UserStarLog to the default EventBus.
 */
package com.dorrovio.shuaishuaile.activity

import android.content.Intent
import android.view.View

import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.eventbus.UserStarLog
import com.dorrovio.shuaishuaile.view.MyDialog

import org.greenrobot.eventbus.EventBus

class SysActivityStarUnlockStarLogClick(private val listener: SysActivityStarUnlockClickListener, private val dialog: MyDialog) : View.OnClickListener {

    override fun onClick(v: View) {
        dialog.dismiss()
        listener.activity.intent = Intent(listener.activity, MainActivity::class.java)
        listener.activity.startActivity(listener.activity.intent)
        listener.activity.overridePendingTransition(0, R.anim.activity_out_from_left)
        EventBus.getDefault().post(UserStarLog())
    }

}
