package com.dorrovio.shuaishuaile.activity

import android.view.View
import com.dorrovio.shuaishuaile.view.MyDialog

/**
 * Click handler that only dismisses the given MyDialog.
 */
class DismissDialogClickListener(val myDialog: MyDialog): View.OnClickListener {
    override fun onClick(v: View?) {
        myDialog.dismiss()
    }
}
