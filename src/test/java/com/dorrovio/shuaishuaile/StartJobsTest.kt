/*
 * Robolectric tests that drive SplashActivity and MainActivity against the in-process HTTP backend
 * that TestSupport.setUp starts once per JVM, points the app at and logs out of. Tests that need a
 * user log in as a seeded account first. The app's requests finish on other threads, so each check
 * waits through TestSupport.waitUntil, which idles the main looper every 20 ms until the condition
 * holds or 10 s pass. Backend hooks such as setLatestVersion, setFailing and setShuai change
 * server state that outlives the test, so they are set back in finally blocks.
 */
package com.dorrovio.shuaishuaile

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.support.v4.view.ViewPager
import android.support.v4.widget.DrawerLayout
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import backend.Backend
import com.dorrovio.shuaishuaile.activity.LoginActivity
import com.dorrovio.shuaishuaile.activity.MainActivity
import com.dorrovio.shuaishuaile.activity.SplashActivity
import com.dorrovio.shuaishuaile.activity.SysActivity
import com.dorrovio.shuaishuaile.cons.Cons
import com.dorrovio.shuaishuaile.cons.ConsKey
import com.dorrovio.shuaishuaile.fragment.GoodsListFragment
import com.dorrovio.shuaishuaile.net.RetrofitHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The start jobs: version check (J1), shake to enter refused (J2), goods feed (J10), shake on home (J12), exit (J21). */
@RunWith(RobolectricTestRunner::class)
class StartJobsTest {

    /**
     * setup() runs create, start and resume with the launcher intent and returns at once, so
     * callers still wait for the version check and the pictures themselves.
     */
    private fun splash(): SplashActivity {
        val app = RuntimeEnvironment.getApplication()
        return Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
    }

    /**
     * The home screen counts as ready once goodsInfos holds 5 entries, all the seeded goods
     * arriving in a single page of the default size.
     */
    private fun home(): ActivityController<MainActivity> {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup()
        TestSupport.waitUntil("goods feed") { home.get().goodsInfos.size == 5 }
        return home
    }

    /** Runs animation frames for [view] (Robolectric draws none) until [done]. */
    private fun frames(view: View, done: () -> Boolean) {
        // 100 frames of 16 ms give the animation about 1.6 s of looper time; if [done] never
        // holds, the loop just ends and leaves the failure to the caller's assertion.
        for (i in 0 until 100) {
            if (done()) return
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            // The drawer's scroller only advances when computeScroll is called, so each idled
            // frame calls it by hand.
            view.computeScroll()
        }
    }

    @Test
    fun newerVersionShowsUpdateDialog() {
        TestSupport.setUp()
        try {
            // With "1.0.1" the backend's compareVersions finds the app's version lower in the
            // third part, so upgrade answers is_update 1, and force_update 1 makes the update
            // forced.
            Backend.setLatestVersion("1.0.1", 1)
            val forcedSplash = splash()
            TestSupport.waitUntil("forced update dialog") { ShadowAlertDialog.getLatestAlertDialog() != null }
            val forced = ShadowAlertDialog.getLatestAlertDialog()
            assertEquals("发现新版本", shadowOf(forced).title)
            // On a forced update neither the cancel button nor back closes the dialog, and the
            // splash keeps going without finishing.
            forced.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
            forced.onBackPressed()
            assertTrue(forced.isShowing)
            assertFalse(forcedSplash.isFinishing)

            Backend.setLatestVersion("1.0.1", 0)
            val optionalSplash = splash()
            // A dialog other than the forced one means the second splash got its own upgrade
            // answer, now with force_update 0.
            TestSupport.waitUntil("optional update dialog") { ShadowAlertDialog.getLatestAlertDialog() != forced }
            val optional = ShadowAlertDialog.getLatestAlertDialog()
            optional.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
            assertFalse(optional.isShowing)
            val iv1 = optionalSplash.findViewById<View>(R.id.iv1)
            TestSupport.waitUntil("the splash pictures after cancelling") { iv1.visibility == View.VISIBLE }
            // The first splash stays blocked behind its forced dialog, so its pictures never
            // appear.
            assertTrue(forcedSplash.findViewById<View>(R.id.iv1).visibility != View.VISIBLE)
        } finally {
            // The backend lives for the whole JVM, so "1.0.0" with no forcing is put back for the
            // other tests.
            Backend.setLatestVersion("1.0.0", 0)
        }
    }

    @Test
    fun failedVersionCheckStillShowsTheSplash() {
        TestSupport.setUp()
        // The backend answers the next upgrade request with status 0 and counts the setting down
        // to 0. The splash must still go on to its pictures.
        Backend.setFailing("upgrade", 1)
        try {
            val iv1 = splash().findViewById<View>(R.id.iv1)
            TestSupport.waitUntil("the splash pictures after a failed check") { iv1.visibility == View.VISIBLE }
        } finally {
            // Cleared here in case the request never arrived and the count is still 1.
            Backend.setFailing("upgrade", 0)
        }
    }

    @Test
    fun refusedPermissionsShowHintAndFinish() {
        TestSupport.setUp()
        val splash = splash()
        val iv1 = splash.findViewById<View>(R.id.iv1)
        TestSupport.waitUntil("the second splash picture") { iv1.visibility == View.VISIBLE }
        // TestSupport.shake waits until more than 2.1 s have passed since the last shake, then
        // sends two accelerometer readings, 0 and 30 on each axis.
        TestSupport.shake(splash)
        TestSupport.waitUntil("permission request") { shadowOf(splash).lastRequestedPermission != null }
        // The system's answer: every permission refused.
        val request = shadowOf(splash).lastRequestedPermission
        // Robolectric records the permission request but never answers it, so the test passes the
        // result back itself, with every permission denied.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        TestSupport.waitUntil("no-permission dialog") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(splash.getString(R.string.no_permission_hint), shadowOf(dialog).message)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The finish that the positive button triggers only runs once the main looper is idled.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(splash.isFinishing)
        // Drains every intent the splash started; none may open MainActivity.
        assertTrue(generateSequence { shadowOf(splash).nextStartedActivity }.none { it.component?.className == MainActivity::class.java.name })
    }

    @Test
    fun goodsFeedShowsPagesLoadsMoreAndJumps() {
        TestSupport.setUp()
        TestSupport.login("13900001001")
        val controller = Robolectric.buildActivity(MainActivity::class.java)
        // Pages of three, so the five goods of the seed come in two pages.
        MainActivity::class.java.getDeclaredField("rowsGoods").apply { isAccessible = true }.setInt(controller.get(), 3)
        val main = controller.setup().get()
        val vp = main.findViewById<ViewPager>(R.id.vp_goods_list)
        // An adapter count of 3 means the first page of three goods is bound.
        TestSupport.waitUntil("first page") { vp.adapter?.count == 3 }
        val page = main.supportFragmentManager.fragments.filterIsInstance<GoodsListFragment>()
                .first { it.arguments!!.getInt(ConsKey.INDEX) == 0 }.view!!
        // The avatar gets a click listener once the top_three answer is bound, so that marks the
        // page as fully filled.
        TestSupport.waitUntil("top three avatars") { page.findViewById<View>(R.id.iv_goods_top1).hasOnClickListeners() }
        println("Goods page: " + TestSupport.texts(page))
        assertTrue(TestSupport.texts(page).map { it.trim() }.containsAll(listOf("蓝牙耳机", "1.00", "限 20 件", "余 2", "+20P")))
        // The total of players is a number followed by 人, for example "3人".
        assertTrue(page.findViewById<TextView>(R.id.tv_goods_top3_total).text.matches(Regex("\\d+人")))

        // Dragging to the second-to-last page loads the next page.
        vp.beginFakeDrag()
        // A drag of one full pager width to the left heads for page 1, the second-to-last of the
        // three loaded. The idle second and the zero move come between that drag and its release.
        vp.fakeDragBy(-vp.width.toFloat())
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        vp.fakeDragBy(0f)
        vp.endFakeDrag()
        assertEquals(1, vp.currentItem)
        // A count of 5 means the second page, with the last two goods, was appended after the
        // drag.
        TestSupport.waitUntil("second page") { vp.adapter?.count == 5 }

        // A GOODS_ID extra (as SysActivity sends home) moves the pager to that goods.
        controller.pause().newIntent(Intent(main, MainActivity::class.java).putExtra(ConsKey.GOODS_ID, 4)).resume()
        assertEquals(3, vp.currentItem)
    }

    private fun firstPage(main: MainActivity) = main.supportFragmentManager.fragments.filterIsInstance<GoodsListFragment>()
            .first { it.arguments!!.getInt(ConsKey.INDEX) == 0 }

    @Test
    fun rebindingAPageShowsWhatThePreviousGoodsHid() {
        TestSupport.setUp()
        TestSupport.login("13900001004")
        val main = home().get()
        val page = firstPage(main)
        // Goods 2 without star values hides the star label, goods 3 without attributes the whole
        // block, goods 4 (not started, nobody playing) the top-three row and the day unit.
        main.goodsInfos[1].active_star_value = 0
        main.goodsInfos[2].is_show_attr = 0
        for (i in listOf(1, 2, 3, 0)) page.initView2(0, main.goodsInfos[i])
        assertEquals(View.VISIBLE, page.view!!.findViewById<View>(R.id.ll_goods_top3).visibility)
        assertTrue(TestSupport.texts(page.view!!).map { it.trim() }.containsAll(listOf("限 20 件", "余 2", "天", "+20P")))
    }

    @Test
    fun rebindingAPageShowsTheNewGoodsTopThree() {
        TestSupport.setUp()
        val player = TestSupport.login("13900001005")
        // check_owner_index opens a play for this user on goods 5, so top_three for goods 5 lists
        // them, and their token is kept as the expected value.
        RetrofitHelper.create().checkOwnerIndex(player, "5").blockingFirst()
        val first = RetrofitHelper.create().topThree(player, "5").blockingFirst().data[0].token
        // A second user logs in, so the home screen is seen by someone other than the player.
        TestSupport.login("13900001006")
        val main = home().get()
        val page = firstPage(main)
        val top1 = page.view!!.findViewById<View>(R.id.iv_goods_top1)
        TestSupport.waitUntil("goods 1's top three") { top1.hasOnClickListeners() }
        // Page 0, which showed goods 1, is rebound to goods 5, so the first avatar must now lead
        // to goods 5's top player.
        page.initView2(0, main.goodsInfos[4])
        TestSupport.waitUntil("goods 5's top three") { top1.hasOnClickListeners() }
        // These Cons fields are set for the click and emptied afterwards, because their values
        // outlive this test.
        Cons.user_name = "甩客"
        Cons.user_head_pic = "head.png"
        top1.performClick()
        // Tapping the first avatar stores that player's token in Cons.token_help, which must be
        // goods 5's player rather than goods 1's.
        assertEquals(first, Cons.token_help)
        Cons.user_name = ""
        Cons.user_head_pic = ""
    }

    @Test
    fun shakeOnHomeChecksThenOpensShakeBuyScreen() {
        TestSupport.setUp()
        // TestSupport.setUp stored token "0", so this home screen is logged out, and a shake sends
        // the user to LoginActivity.
        val loggedOut = home()
        TestSupport.shake(loggedOut.get())
        assertEquals(LoginActivity::class.java.name, shadowOf(loggedOut.get()).nextStartedActivity.component!!.className)
        loggedOut.pause()

        val token = TestSupport.login("13900001002")
        // The new-user gift dialog is offered on the first get_user_info; this user has seen it.
        RetrofitHelper.create().getUserInfo(token).blockingFirst()
        // The feed loads while goods 2 has is_shuai 0, and the flag is back to 1 before any shake.
        // The 无权限 toast at position 1 therefore comes from the value the feed delivered, not from
        // a new server check.
        Backend.setShuai(2, 0)
        val main = try { home().get() } finally { Backend.setShuai(2, 1) }
        val vp = main.findViewById<ViewPager>(R.id.vp_goods_list)
        vp.setCurrentItem(1, false)
        TestSupport.shake(main)
        TestSupport.waitForToast("无权限")
        // Position 3 is goods 4, which has not started yet, so the shake is refused with a toast.
        vp.setCurrentItem(3, false)
        TestSupport.shake(main)
        TestSupport.waitForToast("抢购未开始")

        // Goods 1 at position 0 passes every check, and SysActivity receives its id as the string
        // "1".
        vp.setCurrentItem(0, false)
        TestSupport.shake(main)
        TestSupport.waitUntil("shake-buy screen") { shadowOf(main).peekNextStartedActivity() != null }
        val sys = shadowOf(main).nextStartedActivity
        assertEquals(SysActivity::class.java.name, sys.component!!.className)
        assertEquals("1", sys.getStringExtra(ConsKey.GOODS_ID))
    }

    @Test
    fun backClosesDrawerThenExitsOnSecondPress() {
        TestSupport.setUp()
        val main = home().get()
        val drawer = main.findViewById<DrawerLayout>(R.id.drawer)
        val back = { main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)) }
        // Tapping ll_star opens the left drawer, which frames() then animates.
        main.findViewById<View>(R.id.ll_star).performClick()
        frames(drawer) { drawer.isDrawerOpen(Gravity.LEFT) }
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT))
        back()
        frames(drawer) { !drawer.isDrawerOpen(Gravity.LEFT) }
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT))
        // While the drawer is open, back only closes it and shows no exit toast.
        assertNull(ShadowToast.getLatestToast())

        back()
        TestSupport.waitForToast("再按一次退出APP")
        // After 2.1 s the exit window has passed, so the third back counts as a first press again
        // and only the fourth, within the window, finishes the activity.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        back()
        assertFalse(main.isFinishing)
        back()
        assertTrue(main.isFinishing)
    }
}
