/*
 * Asks the server whether a newer build exists for the installed version name, then either offers
 * a download through AllenVersionChecker or shows the splash images. After the images load, a
 * device shake requests storage and phone-state permissions. If all are granted, a third image
 * appears and MainActivity opens. If not, a dialog closes the screen. The shakeManager field is
 * shared by init, toLoad and onDestroy, so init must have set it before the other two run.
 */
package com.dorrovio.shuaishuaile.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.os.Build
import android.util.Log
import android.view.View
import com.allenliu.versionchecklib.v2.AllenVersionChecker
import com.allenliu.versionchecklib.v2.builder.UIData
import com.dorrovio.shuaishuaile.App
import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.bean.netbean.BaseRequest
import com.dorrovio.shuaishuaile.net.RetrofitHelper
import com.dorrovio.shuaishuaile.net.RxSchedulers
import com.dorrovio.shuaishuaile.utils.ImageUtils
import com.dorrovio.shuaishuaile.utils.ShakeManager
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.activity_splash.*
import java.util.Timer
import java.util.TimerTask

/**
 *  闪屏页
 */
@SuppressLint("CheckResult")
class SplashActivity : BaseActivity() {

    /**
     * Being lateinit, it must be assigned in init before toLoad or onDestroy touch it.
     */
    private lateinit var shakeManager: ShakeManager

    override fun setLayout(): Int {
        return R.layout.activity_splash
    }

    override fun init() {
        shakeManager = ShakeManager(activity)
        shakeManager.start()
        checkUpgrade()
    }

    private fun checkUpgrade() {
        RetrofitHelper.create().upgrade(App.getApplication().versionName)
                .compose(RxSchedulers.ioToMain())
                .subscribe({
                    // Only a successful response with data and is_update equal to 1 opens the
                    // upgrade dialog. A failed status, null data or any other is_update value goes
                    // straight to the splash images.
                    if (it.status == BaseRequest.SUCCESS && it.data != null) {
                        if (it.data.is_update == 1) {
                            upgrade(it.data.update_title, it.data.update_description,
                                    it.data.apk_url, it.data.force_update)
                        } else {
                            toLoad()
                        }
                    } else {
                        toLoad()
                    }
                }, {
                    it.printStackTrace()
                    // A failed check lets the user in, as an up-to-date version does.
                    toLoad()
                })
    }

    private fun toLoad() {
        if (!isDestroy(activity)) {
            ImageUtils.loadImg(activity, R.mipmap.splash_1, iv)
        }
        // The TimerTask runs on the timer's own thread, so the view change is posted back with
        // runOnUiThread. It shows the second image 1500 ms after the first.
        Timer().schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    if (!isDestroy(activity)) {
                        ImageUtils.loadImg(activity, R.mipmap.splash_2, iv1)
                    }
                    iv1.visibility = View.VISIBLE
                }
            }
        }, 1500)

        // Shakes only lead anywhere once this listener is set, which happens after the update
        // check has been settled.
        shakeManager.setShakeListener(object : ShakeManager.ShakeListener {
            override fun onShake() {
                // One shake leads on; a later one would start the home screen again.
                shakeManager.stop()
                request()
            }
        })
    }

    internal fun isDestroy(activity: Activity?): Boolean {
        // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices are judged by
        // isFinishing alone.
        return activity == null || activity.isFinishing || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed
    }

    private fun request() {
        RxPermissions(activity)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE)
                .compose(RxSchedulers.ioToMain())
                .subscribe {
                    // The flag is true only when every requested permission was granted.
                    if (it) {
                        iv2.visibility = View.VISIBLE
                        ImageUtils.loadImg(activity, R.mipmap.splash_3, iv2)
                        // The 1300 ms delay keeps the third image on screen before MainActivity
                        // replaces this one.
                        Timer().schedule(object : TimerTask() {
                            override fun run() {
                                startActivity(MainActivity::class.java)
                                finish()
                            }

                        }, 1300)
                    } else {
                        val builder = AlertDialog.Builder(activity)
                        // Both confirming and cancelling finish the activity, so the user cannot
                        // go on without the permissions.
                        builder.setMessage(getString(R.string.no_permission_hint))
                                .setPositiveButton(R.string.confirm) { _, _ -> finish() }.setOnCancelListener { finish() }
                        builder.show()
                    }
                }
    }

    override fun setListener() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends shake listening however the screen is left, whether to MainActivity, through the
        // permission dialog or by the back key.
        shakeManager.stop()
    }


    private fun upgrade(title: String, content: String, url: String, forceUpdate: Int) {
        // A forced update sets only an empty force-update listener and never calls toLoad, so the
        // splash does not move on. An optional update calls toLoad when the dialog is cancelled.
        if (forceUpdate == 1) {
            AllenVersionChecker
                    .getInstance()
                    .downloadOnly(UIData.create().setDownloadUrl(url).setTitle(title).setContent(content))
                    .setForceUpdateListener { }
                    .executeMission(this)
        } else {
            AllenVersionChecker
                    .getInstance()
                    .downloadOnly(UIData.create().setDownloadUrl(url).setTitle(title).setContent(content))
                    .setOnCancelListener {
                        Log.i("SplashActivity", "ch----------")
                        toLoad()
                    }
                    .executeMission(this)
        }
    }
}
