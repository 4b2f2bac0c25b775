/*
 * Gesture callbacks for a dialog: an upward slide dismisses it, while left, right and down slides
 * and clicks do nothing.
 */
package com.dorrovio.shuaishuaile.activity

import android.view.View

import com.dorrovio.shuaishuaile.utils.GestureHelper
import com.dorrovio.shuaishuaile.view.MyDialog

class SysActivityGetMessageGestureListener(private val view: View, private val dialog: MyDialog) : GestureHelper.OnGestureListener {
    override fun onLeftSlide() {

    }

    override fun onRightSlide() {

    }

    override fun onUpSlide() {
        dialog.dismiss()
    }

    override fun onDownSlide() {

    }

    override fun onClick() {

    }

}
