/*
 * Click listener that closes the given MyDialog, whichever view was clicked.
 */
package com.dorrovio.shuaishuaile.activity

import android.view.View
import com.dorrovio.shuaishuaile.view.MyDialog

class DismissTaskDialogClickListener(val taskDialog: MyDialog): View.OnClickListener {
    override fun onClick(v: View?) {
        taskDialog.dismiss()
    }

}
