/*
 * Base for the app's screens. onCreate sets up the window, registers the activity with App,
 * inflates setLayout() and then calls init and setListener in that order, so subclasses build
 * their views first and attach handlers afterwards. finish and onDestroy both remove the activity
 * from App's list. Helpers post toasts on the UI thread, load rounded head images with a default
 * picture and hide the soft keyboard.
 */
package com.dorrovio.shuaishuaile.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.support.annotation.StringRes
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.dorrovio.shuaishuaile.App
import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.utils.ToastUtils

import jp.wasabeef.glide.transformations.CropTransformation

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Set to this in onCreate before init runs; subclasses use it as a Context, so it cannot be
     * read any earlier.
     */
    lateinit var activity: BaseActivity
    /**
     * Keeps the bundle given to onCreate for subclasses to read during init; it is null on a fresh
     * start.
     */
    var savedInstanceState: Bundle? = null

    abstract fun setLayout(): Int
    abstract fun init()
    abstract fun setListener()

    open override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        App.getApplication().addActivity(this)
        // Layout-fullscreen flags and a transparent status bar let content draw behind the status
        // bar, and the navigation bar is painted black.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = ContextCompat.getColor(this,R.color.black)

        this.savedInstanceState = savedInstanceState
        // Any exception from locking portrait is swallowed, so setup goes on without it.
        try {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (e: Exception) {
        }

        activity = this
        // Inflating with a null parent means the root view's XML layout_ attributes are not
        // applied.
        setContentView(View.inflate(this, setLayout(), null))
        // Subclasses depend on this order: views and adapters made in init are what setListener
        // attaches to.
        init()
        setListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        App.getApplication().removeActivity(this)
    }

    /**
     * Removing here as well as in onDestroy takes the activity out of App's list as soon as it
     * finishes.
     */
    override fun finish() {
        super.finish()
        App.getApplication().removeActivity(this)
    }

    fun startActivity(clazz: Class<out Activity>) {
        startActivity(Intent(this, clazz))
    }


    /**
     * The toast helpers go through runOnUiThread, so they can be called from background callbacks.
     */
    fun showToastShort(msg: String) {
        runOnUiThread {
            ToastUtils.showToastShort(msg)
        }
    }

    fun showToast(msg: String) {
        runOnUiThread {
            ToastUtils.showToast(msg)

        }
    }

    fun showToast(@StringRes resId: Int) {
        runOnUiThread {
            ToastUtils.showToast(getString(resId))
        }
    }

    /**
     * Adds the fullscreen window flag, which hides the status bar.
     */
    fun fill(){
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }


    /**
     * Crops to the head size minus dp_4 on each side, then rounds the corners by r. Example:
     * head_width 100px and dp_4 4px give a crop width of 92px. A null or empty url loads
     * default_head_pic_3 with the same transforms.
     */
    fun loadHead(url: String?, iv: ImageView) {
        val multiTransformation = MultiTransformation(CropTransformation(resources.getDimensionPixelOffset(R.dimen.head_width) - resources.getDimensionPixelOffset(R.dimen.dp_4) * 2, resources.getDimensionPixelOffset(R.dimen.head_height) - resources.getDimensionPixelOffset(R.dimen.dp_4) * 2), RoundedCorners(resources.getDimensionPixelOffset(R.dimen.r)))
        if (!TextUtils.isEmpty(url))
            Glide.with(activity)
                .load(url)
                .apply(RequestOptions.bitmapTransform(multiTransformation))
                .into(iv)
        else
            Glide.with(activity)
                .load(R.drawable.default_head_pic_3)
                .apply(RequestOptions.bitmapTransform(multiTransformation))
                .into(iv)
    }

    /**
     * peekDecorView returns null before the decor view exists, and in that case nothing is hidden.
     */
    fun hideInput() {
        val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val view = window.peekDecorView()
        if (view != null) {
            inputManager.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }
}
