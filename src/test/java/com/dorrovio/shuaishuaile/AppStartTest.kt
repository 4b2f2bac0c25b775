/*
 * Robolectric test that starts the app the way the launcher does and walks it from the splash
 * screen to the home screen. It reads the launch intent from the package manager, grants the
 * storage and phone-state permissions, and drives SplashActivity through setup. It then shakes the
 * splash and builds MainActivity from the intent the splash screen started. Finally it waits until
 * the home goods pager has pages and prints the texts each screen shows.
 */
package com.dorrovio.shuaishuaile

import android.Manifest
import android.content.Intent
import com.dorrovio.shuaishuaile.activity.MainActivity
import com.dorrovio.shuaishuaile.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The app's start (also the README's start command): the launcher activity of the manifest, the
 * version check, a shake into the home screen, and what each screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun startsFromLauncherAndShakesIntoHome() {
        TestSupport.setUp()
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        // Granted before SplashActivity is built, so they are already held when its setup runs.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)

        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        val iv1 = splash.findViewById<android.view.View>(R.id.iv1)
        // The second picture has to appear before the shake, so the shake is sent to a splash that
        // has moved past its first picture.
        TestSupport.waitUntil("the second splash picture") { iv1.visibility == android.view.View.VISIBLE }
        println("Splash screen: " + TestSupport.texts(splash.window.decorView))

        TestSupport.shake(splash)
        TestSupport.waitUntil("the third splash picture") { splash.findViewById<android.view.View>(R.id.iv2).visibility == android.view.View.VISIBLE }
        TestSupport.waitUntil("splash closes") { splash.isFinishing }
        // Robolectric records started activities instead of launching them. That is why
        // MainActivity is built by hand from the recorded intent.
        val started: Intent = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, started).setup().get()
        // The feed counts as loaded once the ViewPager's adapter exists and reports at least one
        // page. A missing adapter counts as zero pages.
        TestSupport.waitUntil("goods feed") { (main.findViewById<android.support.v4.view.ViewPager>(R.id.vp_goods_list).adapter?.count ?: 0) > 0 }
        println("Home screen: " + TestSupport.texts(main.window.decorView))
        assertTrue(TestSupport.texts(main.window.decorView).isNotEmpty())
    }
}
