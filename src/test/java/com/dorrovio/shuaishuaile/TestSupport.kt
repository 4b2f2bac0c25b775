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

    private var lastShake = 0L

    /**
     * Shakes the phone: two accelerometer readings 100 ms apart, fast enough for ShakeManager, and
     * more than the 2 s that ShakeManager wants between shakes (of any screen) after the last one.
     */
    fun shake(context: Context) {
        waitUntil("shake gap") { System.currentTimeMillis() - lastShake > 2100 }
        val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        for (value in floatArrayOf(0f, 30f)) {
            val sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
            shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, floatArrayOf(value, value, value)).build())
            Thread.sleep(120)
        }
        lastShake = System.currentTimeMillis()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The rows [adapter] has told its list of (whole changes, inserts, removals), as a RecyclerView counts them. */
    fun announcedRows(adapter: android.support.v7.widget.RecyclerView.Adapter<*>): () -> Int {
        var rows = adapter.itemCount
        adapter.registerAdapterDataObserver(object : android.support.v7.widget.RecyclerView.AdapterDataObserver() {
            override fun onChanged() { rows = adapter.itemCount }
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { rows += itemCount }
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) { rows -= itemCount }
        })
        return { rows }
    }

    /** The texts of the visible TextViews under [view], in order. */
    fun texts(view: View): List<String> {
        if (view.visibility != View.VISIBLE) return emptyList()
        if (view is TextView) return if (view.text.isNullOrBlank()) emptyList() else listOf(view.text.toString())
        if (view is ViewGroup) return (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        return emptyList()
    }

    /** Position of the seed's right answer to [problem] in the question dialog, or of a wrong one. */
    fun answerIndex(problem: String, right: Boolean): Int {
        val seed = com.google.gson.JsonParser().parse(java.io.File("stubs/backend/seed.json").readText()).asJsonObject
        val q = seed.getAsJsonArray("questions").map { it.asJsonObject }.first { it["problem"].asString == problem }
        return if (right) q["right"].asInt else (q["right"].asInt + 1) % q.getAsJsonArray("answer").size()
    }

    /** Waits for a showing dialog that holds [text] and returns it. */
    fun dialogWith(text: String): android.app.Dialog {
        var d: android.app.Dialog? = null
        waitUntil("dialog with $text") {
            d = org.robolectric.shadows.ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && texts(it.window!!.decorView).any { t -> t.contains(text) } }
            d != null
        }
        return d!!
    }

    /** Taps the right (or a wrong) answer in the content of a question dialog (dialog_topic). */
    fun answer(content: View, right: Boolean) {
        val rv = content.findViewById<android.support.v7.widget.RecyclerView>(R.id.rv_topic)
        waitUntil("answers") { rv.childCount > 0 }
        rv.getChildAt(answerIndex(content.findViewById<TextView>(R.id.tv_topic).text.toString(), right)).performClick()
    }

    /** A finger moved by (dx, dy) px over [view], as GestureHelper reads slides; (0, 0) is a tap. */
    fun swipe(view: View, dx: Float, dy: Float) = listOf(android.view.MotionEvent.ACTION_DOWN to 0f, android.view.MotionEvent.ACTION_MOVE to 1f,
            android.view.MotionEvent.ACTION_UP to 1f).forEach { (action, f) -> view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, 300f + dx * f, 500f + dy * f, 0)) }
}
