/*
 * Robolectric tests of the own-goods screen SysActivity, driven against Backend and
 * RetrofitHelper. They cover progress display and swipe gestures, paid and free rounds, the lock
 * after a wrong or late answer and its star unlock, and the level-passed screen. Activities are
 * opened only through open. It stops the previous controller before building the next, so at most
 * one is resumed, and it records each controller in opened for tearDown. A return to the screen is
 * simulated with pause().resume(), after which the activity reloads its goods state. Changes made
 * to shared Backend values or Cons fields are undone in finally blocks or in tearDown.
 */
package com.dorrovio.shuaishuaile

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import backend.Backend
import com.dorrovio.shuaishuaile.activity.GoodsUserActivity
import com.dorrovio.shuaishuaile.activity.MainActivity
import com.dorrovio.shuaishuaile.activity.SysActivity
import com.dorrovio.shuaishuaile.activity.SysArchivesActivity
import com.dorrovio.shuaishuaile.activity.SysBillActivity
import com.dorrovio.shuaishuaile.activity.ThroughSuccessActivity
import com.dorrovio.shuaishuaile.cons.Cons
import com.dorrovio.shuaishuaile.cons.ConsKey
import com.dorrovio.shuaishuaile.net.RetrofitHelper
import com.dorrovio.shuaishuaile.view.CircleProgressBar
import com.dorrovio.shuaishuaile.view.DoubleWaveView
import com.dorrovio.shuaishuaile.view.MyDialog
import com.dorrovio.shuaishuaile.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** The own goods screen (SysActivity): progress, a shake-paid round, a locked round, the level-passed screen (J22, J23, J24, J30). */
@RunWith(RobolectricTestRunner::class)
class OwnGoodsTest {
    /**
     * A getter, so each use calls RetrofitHelper.create() again.
     */
    private val api get() = RetrofitHelper.create()
    /**
     * Controllers in the order they were opened. Only the last one is still resumed.
     */
    private val opened = ArrayList<ActivityController<out Activity>>()

    @After
    fun tearDown() {
        // Cons fields are reached without an instance, so values set by one test would carry into
        // the next. This resets the payment type to 2 and clears the name and head picture.
        Cons.payment_type = 2
        Cons.user_name = ""
        Cons.user_head_pic = ""
        // Every earlier controller was already stopped by open, so only the last one needs pause
        // and stop before all of them are destroyed.
        opened.lastOrNull()?.pause()?.stop()
        opened.forEach { it.destroy() }
    }

    private fun <T : Activity> open(type: Class<T>, intent: Intent): ActivityController<T> {
        // Stops the screen that was in front, as a newly started screen would cover it.
        opened.lastOrNull()?.pause()?.stop()
        return Robolectric.buildActivity(type, intent).also { opened.add(it) }.setup()
    }

    /** Keeps the user's stars as home does and opens his goods as its callers do (GOODS_ID as a String). */
    private fun openOwn(token: String, goodsId: Int): SysActivity {
        // SysActivity's star checks read Cons.user_star_value. The tests below set it to 4 to get
        // the shortfall dialog, so it must hold the real value first.
        Cons.user_star_value = api.getUserInfo(token).blockingFirst().data.star_value
        val a = open(SysActivity::class.java, Intent(RuntimeEnvironment.getApplication(), SysActivity::class.java)
                .putExtra(ConsKey.GOODS_ID, "$goodsId")).get()
        // Both the goods and the answer state load asynchronously. A shake sent before both are
        // ready would not follow the paths asserted below.
        TestSupport.waitUntil("goods and answer state") { a.goodsInfo != null && a.isOpenShake }
        return a
    }

    /** A round of free goods (goods 2): shake, activate its stars the first time, answer (or leave the question). */
    private fun freeRound(a: SysActivity, activate: Boolean, right: Boolean?) {
        TestSupport.shake(a)
        // The activation dialog appears only on an account's first free round, so later rounds
        // pass false.
        if (activate) TestSupport.dialogWith("确 定 激 活").findViewById<View>(R.id.tv_confirm_star_active).performClick()
        TestSupport.dialogWith("立 即 答 题").findViewById<View>(R.id.tv_confirm).performClick()
        TestSupport.waitUntil("question") { a.answerDialog.isShowing }
        // Passing null leaves the question open, which the timeout test relies on.
        if (right != null) TestSupport.answer(a.answerDialog.contentView, right)
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString().trim() // MyTextView adds a space

    /**
     * Each call takes the next started intent off Robolectric's queue, so successive calls read
     * successive starts.
     */
    private fun started(a: Activity) = shadowOf(a).nextStartedActivity.component!!.className

    @Test
    fun progressHelpersMessagesAndGestures() {
        TestSupport.setUp()
        val friend = TestSupport.login("13932000002")
        val me = TestSupport.login("13932000001")
        // A friend pays my first round of goods 1 and answers it right.
        val order = api.getGoodsOrderAliHelp(friend, me, "1", "0").blockingFirst().data
        Backend.markPaid(order.order_number)
        val topic = api.getGame(friend, me, "1", 2).blockingFirst().data
        // answerIndex supplies the option index to send for a right answer.
        api.answer2(friend, me, "${TestSupport.answerIndex(topic.problem, true)}", "${topic.id}", "1", order.order_number, topic.through_id, 2).blockingFirst()
        Cons.user_name = "甩客"
        Cons.user_head_pic = "head.png"

        val a = openOwn(me, 1)
        assertEquals("蓝牙耳机", text(a, R.id.tv_paomadeng))
        // One round has been played of the five shown as the total.
        assertEquals("1", text(a, R.id.tv_dangqian_shuaici))
        assertEquals("5", text(a, R.id.tv_zongshuaici))
        // These values come from separate asynchronous loads, so the test waits for all of them
        // together.
        TestSupport.waitUntil("stock, top three, helper head, wave and end countdown") {
            text(a, R.id.tv_goods_lave).startsWith("仅 剩 余") && text(a, R.id.tv_goods_barrage_1).contains("已甩") &&
                    text(a, R.id.iv_help_top1_share) == "1" && a.findViewById<DoubleWaveView>(R.id.wave_view).waveHeight > 0 &&
                    text(a, R.id.tv_day) == "2"
        }
        // The helper's round produces a message dialog, and an upward swipe of 300 px must close
        // it.
        val message = TestSupport.dialogWith("帮甩付第") as MyDialog
        TestSupport.swipe(message.contentView, 0f, -300f)
        assertFalse(message.isShowing)
        a.findViewById<View>(R.id.cl_3).performClick()
        assertTrue(a.userDetailDialog.isShowing)

        val bg = a.findViewById<View>(R.id.iv_bg_1)
        // Swipes on the background: down opens the bill, up opens the archives, left opens the
        // goods' users. started() takes each start off the queue in turn.
        TestSupport.swipe(bg, 0f, 300f)
        assertEquals(SysBillActivity::class.java.name, started(a))
        TestSupport.swipe(bg, 0f, -300f)
        assertEquals(SysArchivesActivity::class.java.name, started(a))
        TestSupport.swipe(bg, -300f, 0f)
        assertEquals(GoodsUserActivity::class.java.name, started(a))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun progressHeadDotSitsOnTheArcEnd() {
        // In NATIVE graphics mode drawing produces real pixels, which the pixel check needs.
        val bar = CircleProgressBar(RuntimeEnvironment.getApplication())
        bar.layout(0, 0, 100, 100)
        // 21 of 25 sweeps 270°, which with the view's quarter turn puts the arc's end (and the dot
        // of radius 5) at the middle of the right edge, 5 px in: (95, 50).
        bar.setProgress(21f, 25f)
        // The bitmap matches the 100 × 100 layout, so view coordinates are bitmap coordinates.
        val bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
        bar.draw(Canvas(bitmap))
        // The point (95, 53) is 3 px below the dot's centre, which is still inside its radius of
        // 5.
        assertEquals(Color.GREEN, bitmap.getPixel(95, 53))
    }

    @Test
    fun shakePaysARoundAndARightAnswerGivesTheRefund() {
        TestSupport.setUp()
        val a = openOwn(TestSupport.login("13932000011"), 1)
        TestSupport.shake(a)
        // The first round of goods 1 costs 1.00, and the confirm button shows that price.
        TestSupport.dialogWith("确 认 付 款（ 1.00元 ）").findViewById<View>(R.id.tv_confirm).performClick()
        TestSupport.waitForToast("支付失败") // the Alipay stand-in answers unpaid

        // The provider's notice marks the order paid; back on the screen, is_answer holds a paid round.
        Backend.markPaid(Cons.orderNumber)
        // After markPaid, the reload finds a paid round that has not been answered yet, and
        // startGameCheck becomes 1.
        opened.last().pause().resume()
        TestSupport.waitUntil("paid round waiting") { a.startGameCheck == 1 }
        TestSupport.shake(a) // is_answer_check, then the question
        TestSupport.waitUntil("question") { a.answerDialog.isShowing }
        TestSupport.answer(a.answerDialog.contentView, true)
        TestSupport.waitForToast("闯关成功")
        TestSupport.waitUntil("refund dialog") { a.freeDialog.isShowing }
        // The refund is the 1.00 paid for this round.
        assertEquals("1.00", a.freeDialog.contentView.findViewById<TextView>(R.id.tv_free_money).text.toString())
        a.freeDialog.contentView.findViewById<View>(R.id.iv_exit).performClick()

        // With payment type 1 the next confirm goes the WeChat way. tearDown restores 2.
        Cons.payment_type = 1
        // A new order number shows that the WeChat order has been created.
        val first = Cons.orderNumber
        TestSupport.shake(a)
        TestSupport.dialogWith("确 认 付 款").findViewById<View>(R.id.tv_confirm).performClick()
        TestSupport.waitUntil("WeChat order") { Cons.orderNumber != first }
        Backend.markPaid(Cons.orderNumber)
        // WeChat calls its entry screen back with the result.
        Robolectric.buildActivity(WXPayEntryActivity::class.java).create().get().onResp(PayResp().apply { errCode = BaseResp.ErrCode.ERR_OK })
        TestSupport.waitForToast("支付成功，立即闯关")
        TestSupport.waitUntil("second question") { a.answerDialog.isShowing }
        TestSupport.answer(a.answerDialog.contentView, true)
        TestSupport.waitUntil("second refund dialog") { a.freeDialog.isShowing }
    }

    @Test
    fun wrongAnswerLocksTheRoundUntilItRunsOutOrStarsUnlockIt() {
        TestSupport.setUp()
        val a = openOwn(TestSupport.login("13932000021"), 2)
        val lock = a.findViewById<View>(R.id.rl_lock)
        // setLockSeconds returns the previous length. The finally block puts it back so that later
        // rounds and tests get the normal lock.
        val seconds = Backend.setLockSeconds(2)
        try {
            freeRound(a, activate = true, right = false)
            TestSupport.waitForToast("回答错误")
            assertEquals(View.VISIBLE, lock.visibility)
            // With a 2-second lock, the lock view hides by itself and the lock-ended dialog
            // follows.
            TestSupport.waitUntil("the lock runs out") { lock.visibility == View.GONE }
            TestSupport.dialogWith("锁定时间到！").dismiss()
        } finally {
            Backend.setLockSeconds(seconds)
        }

        // This wrong answer gets the restored lock length, so the lock stays on.
        freeRound(a, activate = false, right = false)
        TestSupport.waitUntil("locked") { lock.visibility == View.VISIBLE }
        opened.last().pause().resume() // back on the screen, goods_info offers the star unlock
        TestSupport.waitUntil("lock countdown and star unlock") {
            text(a, R.id.tv_lock_minute) == "1" && a.findViewById<View>(R.id.rl_user_start_unlock).visibility == View.VISIBLE
        }
        // The star unlock costs 5, shown as "-5P". The last assertion checks that exactly 5 is
        // deducted.
        assertEquals("-5P", text(a, R.id.tv_star_help_value))
        TestSupport.shake(a)
        TestSupport.waitForToast("锁定时间内不能甩付")

        val stars = Cons.user_star_value
        // 4 is below the cost of 5, so the shortfall dialog shows instead of the unlock.
        Cons.user_star_value = 4
        a.findViewById<View>(R.id.rl_user_start_unlock).performClick()
        TestSupport.dialogWith("星 光 值 不 足").dismiss()
        Cons.user_star_value = stars
        a.findViewById<View>(R.id.rl_user_start_unlock).performClick()
        val d = TestSupport.dialogWith("确 定 解 锁")
        assertEquals("-5P", d.findViewById<TextView>(R.id.tv_star_active).text.toString())
        d.findViewById<View>(R.id.tv_confirm_star_active).performClick()
        TestSupport.waitForToast("解锁成功，星光值已记录")
        assertEquals(View.GONE, lock.visibility)
        assertEquals(stars - 5, Cons.user_star_value)
    }

    @Test
    fun starLogLinksOfTheStarDialogsOpenHomeOnce() {
        TestSupport.setUp()
        val a = openOwn(TestSupport.login("13932000022"), 2)
        // The home screens started since the last call.
        val homes = { generateSequence { shadowOf(a).nextStartedActivity }.count { it.component?.className == MainActivity::class.java.name } }
        TestSupport.shake(a)
        TestSupport.dialogWith("确 定 激 活").findViewById<View>(R.id.tv_goods_star_log).performClick()
        assertEquals(1, homes())
        freeRound(a, activate = true, right = false)
        TestSupport.waitUntil("locked") { a.findViewById<View>(R.id.rl_lock).visibility == View.VISIBLE }
        opened.last().pause().resume()
        TestSupport.waitUntil("star unlock") { a.findViewById<View>(R.id.rl_user_start_unlock).visibility == View.VISIBLE }
        val stars = Cons.user_star_value
        // Both the shortfall dialog and the unlock dialog carry the same star-log link. Each tap
        // must start home exactly once.
        for ((value, button) in listOf(4 to "星 光 值 不 足", stars to "确 定 解 锁")) {
            Cons.user_star_value = value
            a.findViewById<View>(R.id.rl_user_start_unlock).performClick()
            TestSupport.dialogWith(button).findViewById<View>(R.id.tv_goods_star_log).performClick()
            assertEquals(1, homes())
        }
        Cons.user_star_value = stars
    }

    @Test
    fun anUnansweredQuestionCountsDownAndTimesOutAsAWrongAnswer() {
        TestSupport.setUp()
        val a = openOwn(TestSupport.login("13932000051"), 2)
        freeRound(a, activate = true, right = null)
        val countdown = a.answerDialog.contentView.findViewById<ImageView>(R.id.iv_countdown)
        // The countdown picture appears once the answer timer runs. The timeout wait then gets a
        // larger limit of 15.
        TestSupport.waitUntil("countdown picture") { countdown.drawable != null }
        TestSupport.waitUntil("timeout", 15) { ShadowToast.showedToast("答题超时") }
        // A timeout closes the question and locks the round like a wrong answer.
        assertFalse(a.answerDialog.isShowing)
        TestSupport.waitUntil("locked") { a.findViewById<View>(R.id.rl_lock).visibility == View.VISIBLE }
    }

    @Test
    fun freeGoodsSkipPaymentAndARightAnswerOpensTheLevelPassedScreen() {
        TestSupport.setUp()
        val a = openOwn(TestSupport.login("13932000031"), 2)
        val stars = Cons.user_star_value
        // With 4 stars the shortfall dialog shows at the shake, even for free goods, before any
        // round begins.
        Cons.user_star_value = 4
        TestSupport.shake(a)
        TestSupport.dialogWith("星 光 值 不 足").dismiss()
        Cons.user_star_value = stars
        freeRound(a, activate = true, right = true)
        TestSupport.waitForToast("闯关成功")
        // Skips any other starts until the level-passed screen's intent.
        val passed = generateSequence { shadowOf(a).nextStartedActivity }.first { it.component!!.className == ThroughSuccessActivity::class.java.name }

        // The same intent opens the screen twice: once to check that a zero-length swipe (a tap)
        // finishes it, and once to check that the back key finishes it.
        val tap = open(ThroughSuccessActivity::class.java, passed).get()
        TestSupport.swipe(tap.findViewById(R.id.cl_through_success_id), 0f, 0f)
        assertTrue(tap.isFinishing)
        val back = open(ThroughSuccessActivity::class.java, passed).get()
        back.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(back.isFinishing)
    }

    @Test
    fun shakeIsRefusedForGoodsNotForShakingAndWhenSoldOut() {
        TestSupport.setUp()
        val token = TestSupport.login("13932000041")
        // Goods 4 is set as not for shaking. The finally block sets it back to 1 with stock 8,
        // even if an assertion fails.
        Backend.setShuai(4, 0)
        try {
            val a = openOwn(token, 4)
            TestSupport.shake(a)
            TestSupport.waitForToast("感谢关注本商品，不支持甩购")
            Backend.setShuai(4, 1)
            Backend.setStock(4, 0)
            opened.last().pause().resume()
            // Waits for the reload to bring in the stock of 0 before shaking again.
            TestSupport.waitUntil("sold out goods") { a.goodsInfo!!.stock == 0 }
            TestSupport.shake(a)
            TestSupport.waitForToast("商品已抢完")
        } finally {
            Backend.setShuai(4, 1)
            Backend.setStock(4, 8)
        }
    }
}
