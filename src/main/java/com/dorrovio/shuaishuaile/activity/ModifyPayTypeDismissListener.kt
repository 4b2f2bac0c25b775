package com.dorrovio.shuaishuaile.activity

import android.view.View

import com.dorrovio.shuaishuaile.view.MyDialog

/**
 * Closes the pay setting dialog and does nothing else.
 */
internal class ModifyPayTypeDismissListener(private val paySettingDialog: MyDialog) : View.OnClickListener {

    override fun onClick(view: View) {
        paySettingDialog.dismiss()
    }
}
