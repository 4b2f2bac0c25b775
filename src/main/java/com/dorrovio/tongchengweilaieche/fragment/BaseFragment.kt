/*
 * Base fragment that inflates the layout id from setLayout into contentView. It then calls init
 * and setListener in that order before returning the view, so subclasses can find views in init
 * and wire them in setListener. It also gives shortcuts for starting an activity by class and for
 * showing toasts.
 */
package com.dorrovio.tongchengweilaieche.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.annotation.StringRes
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dorrovio.shuaishuaile.utils.ToastUtils

abstract class BaseFragment : Fragment() {
    lateinit var contentView: View

    abstract fun setLayout(): Int
    abstract fun init()
    abstract fun setListener()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView = View.inflate(context, setLayout(), null)
        init()
        setListener()
        return contentView
    }

    /**
     * 快捷启动页面
     */
    fun startActivity(clazz: Class<out Activity>) {
        // activity!! throws if the fragment is not attached to an activity.
        startActivity(Intent(activity!!, clazz))
    }

    /**
     * 显示Toast
     */
    fun showToast(msg : String){
        ToastUtils.showToast(msg);
    }

    /**
     * 显示Toast
     */
    fun showToast(@StringRes resId : Int){
        ToastUtils.showToast(getString(resId));
    }
}
