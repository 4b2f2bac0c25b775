package com.dorrovio.shuaishuaile.activity

import android.view.View

import com.dorrovio.shuaishuaile.view.MyDilaog

/**
 * Closes the pay setting dialog and does nothing else.
 */
internal class ModifyPayTypeDismissListener(private val paySettingDialog: MyDilaog) : View.OnClickListener {

    override fun onClick(view: View) {
        paySettingDialog.dismiss()
    }
}
