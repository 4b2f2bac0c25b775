package com.dorrovio.shuaishuaile.activity

import android.view.View
import com.dorrovio.shuaishuaile.view.MyDilaog

/**
 * Click handler that only dismisses the given MyDilaog.
 */
class DismissDilaogClickListener(val myDilaog: MyDilaog): View.OnClickListener {
    override fun onClick(v: View?) {
        myDilaog.dismiss()
    }
}
