/*
 * Shows Toasty toasts with the application context, so callers need no Activity; showToast uses
 * the long duration, showToastShort the short one.
 */
package com.dorrovio.shuaishuaile.utils

import android.widget.Toast
import com.dorrovio.shuaishuaile.App
import es.dmoral.toasty.Toasty

object ToastUtils {
    fun showToast(msg:String){
        Toasty.normal(App.getApplication(), msg, Toast.LENGTH_LONG).show()
    }

    fun showToastShort(msg:String){
        Toasty.normal(App.getApplication(), msg, Toast.LENGTH_SHORT).show()
    }
}
