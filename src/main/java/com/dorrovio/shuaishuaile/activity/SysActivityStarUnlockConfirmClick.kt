/*
 * Confirm handler: it dismisses the dialog first, then has the activity spend stars through
 * starUnlock.
 */
package com.dorrovio.shuaishuaile.activity

import android.view.View

import com.dorrovio.shuaishuaile.view.MyDialog

//确认用星光值解锁
class SysActivityStarUnlockConfirmClick(private val listener: SysActivityStarUnlockClickListener, private val dialog: MyDialog) : View.OnClickListener {

    override fun onClick(v: View) {
        dialog.dismiss()
        listener.activity.starUnlock()
    }
}
