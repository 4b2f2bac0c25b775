package com.dorrovio.shuaishuaile

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.Backend
import com.dorrovio.shuaishuaile.cons.ConsKey
import com.dorrovio.shuaishuaile.net.RetrofitHelper
import com.dorrovio.shuaishuaile.utils.Sp
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowToast

/**
 * Test helpers: the backend stand-in in this process, waiting on the main looper while the app's
 * requests run on Rx's io threads, logging in through the app's own API, and reading a screen.
 */
object TestSupport {

    /**
     * Starts the backend stand-in once and points Cons.BASE_URL at it (before Cons is first read),
     * gives the device an accelerometer and logs out.
     */
    fun setUp() {
        val port = Backend.start(0)
        System.setProperty("shuaishuaile.base_url", "http://127.0.0.1:$port/")
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(Context.SENSOR_SERVICE) as SensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        Sp.getInstance().putString(ConsKey.TOKEN, "0")
    }

    /** Runs the main looper until [condition] holds, failing after [seconds]. */
    fun waitUntil(what: String, seconds: Int = 10, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what")
    }

    /** Waits for a toast with this text. */
    fun waitForToast(text: String) = waitUntil("toast \"$text\"") { ShadowToast.showedToast(text) }

    /** Logs [account] in through index_login / index_dolog and stores the token as LoginActivity does. */
    fun login(account: String): String {
        RetrofitHelper.create().getSmsCode(account).blockingFirst()
        val token = RetrofitHelper.create().login(account, Backend.lastCode(account), "0").blockingFirst().data.token
        Sp.getInstance().putString(ConsKey.TOKEN, token)
        return token
    }

    /** Shakes the phone: two accelerometer readings 100 ms apart, fast enough for ShakeManager. */
    fun shake(context: Context) {
        val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        for (value in floatArrayOf(0f, 30f)) {
            val sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
            shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, floatArrayOf(value, value, value)).build())
            Thread.sleep(120)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The texts of the visible TextViews under [view], in order. */
    fun texts(view: View): List<String> {
        if (view.visibility != View.VISIBLE) return emptyList()
        if (view is TextView) return if (view.text.isNullOrBlank()) emptyList() else listOf(view.text.toString())
        if (view is ViewGroup) return (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        return emptyList()
    }
}
