/*
 * Drives the help-a-friend flow on Sys1Activity under Robolectric, with a helper paying for,
 * answering and unlocking rounds of another user's goods. Each test calls TestSupport.setUp, seeds
 * earlier rounds directly through the API with round, then opens screens with openHelp, which
 * fills the shared Cons globals the screen reads: star value, pay type and token_help. open stacks
 * activities the way the system would, and tearDown destroys every controller recorded in opened.
 * Payment succeeds only when the order is marked paid in Backend and, for Alipay,
 * PayTask.paidForTests is set; WeChat payment goes in through weChatPaid.
 */
package com.dorrovio.shuaishuaile

import android.app.Activity
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import backend.Backend
import com.alipay.sdk.app.PayTask
import com.dorrovio.shuaishuaile.activity.SysActivity
import com.dorrovio.shuaishuaile.activity.Sys1Activity
import com.dorrovio.shuaishuaile.activity.SysArchivesHelperActivity
import com.dorrovio.shuaishuaile.activity.SysBillHelperActivity
import com.dorrovio.shuaishuaile.cons.Cons
import com.dorrovio.shuaishuaile.cons.ConsKey
import com.dorrovio.shuaishuaile.net.RetrofitHelper
import com.dorrovio.shuaishuaile.utils.Sp
import com.dorrovio.shuaishuaile.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.channel.MMessageActV2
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
import org.robolectric.shadows.ShadowDialog

/** Helping a friend's goods on Sys1Activity (token_help = the owner): J31, J32, J33. */
@RunWith(RobolectricTestRunner::class)
class HelpFriendTest {
    /**
     * A custom getter, so every use calls RetrofitHelper.create() again rather than keeping one
     * instance.
     */
    private val api get() = RetrofitHelper.create()
    /**
     * Every controller built by open or added by hand, in opening order; the last one is the
     * screen in front.
     */
    private val opened = ArrayList<ActivityController<out Activity>>()

    @After
    fun tearDown() {
        // The flag is static, so it is cleared here or a paid result would carry into the next
        // test.
        PayTask.paidForTests = false
        // Only the front screen is still resumed, because open already paused and stopped each
        // earlier one; then each controller is destroyed.
        opened.lastOrNull()?.pause()?.stop()
        opened.forEach { it.destroy() }
    }

    /** [token] plays one round through the API, of his own goods or as [owner]'s helper; the provider's notice marks it paid. */
    private fun round(token: String, goodsId: Int, right: Boolean, owner: String = "") {
        // With an empty owner the round is the player's own; otherwise it is played as the owner's
        // helper.
        val g = "$goodsId"
        // Only an own round registers ownership with checkOwnerIndex; a helper round skips it.
        if (owner.isEmpty()) api.checkOwnerIndex(token, g).blockingFirst()
        // Picks the own order call or the help order call, which also carries the owner's token.
        val order = (if (owner.isEmpty()) api.getGoodsOrderAli(token, g, "0") else api.getGoodsOrderAliHelp(token, owner, g, "0")).blockingFirst().data
        // Marked paid before getGame, so the server treats the round as paid when it hands out the
        // question.
        Backend.markPaid(order.order_number)
        // A null topic ends the round here without answering.
        val topic = api.getGame(token, owner, g, 2).blockingFirst().data ?: return // the last round passes on payment
        // TestSupport.answerIndex returns the index of a right or a wrong option of the problem,
        // according to right.
        val ans = "${TestSupport.answerIndex(topic.problem, right)}"
        // An own answer goes to answer; a helper's goes to starUnlockAnswerHelp with the owner,
        // goods id, order and through_id.
        if (owner.isEmpty()) api.answer(token, ans, "${topic.id}", order.order_number, topic.through_id).blockingFirst()
        else api.starUnlockAnswerHelp(token, owner, ans, "${topic.id}", g, order.order_number, topic.through_id, 2).blockingFirst()
    }

    /** Opens a screen over the last one, which goes to the background. */
    private fun <T : Activity> open(type: Class<T>, intent: Intent): T {
        // Pausing and stopping the current front screen first keeps only one activity resumed;
        // setup() then runs create, start, resume and visible on the new one.
        opened.lastOrNull()?.pause()?.stop()
        return Robolectric.buildActivity(type, intent).also { opened.add(it) }.setup().get()
    }

    /** Logs [helper] in, keeps his stars and pay type as home does, and opens [owner]'s goods as the friend dialog does. */
    private fun openHelp(helper: String, owner: String, goodsId: Int, payType: Int = 2): Sys1Activity {
        // Logging in as the helper comes first, because every API call below uses his token.
        val token = TestSupport.login(helper)
        // The pay type is written to the server before getUserInfo, so the payment_type copied
        // into Cons matches it.
        api.modifyUserPayType(token, payType).blockingFirst()
        val info = api.getUserInfo(token).blockingFirst().data
        Cons.user_star_value = info.star_value
        Cons.payment_type = info.pay_type
        // token_help set to the owner makes Sys1Activity load and act on the owner's goods rather
        // than the helper's.
        Cons.token_help = owner
        ConsKey.USER_INFO_DIALOG = 0
        val a = open(Sys1Activity::class.java, Intent(RuntimeEnvironment.getApplication(), Sys1Activity::class.java).putExtra(ConsKey.GOODS_ID, "$goodsId"))
        // Waits until the goods data has loaded and the price label shows the group price prefix.
        TestSupport.waitUntil("goods and owner") { a.goodsInfoHelp != null && text(a, R.id.tv_yuanjia).startsWith("拼团价") }
        // The owner card dialog comes up once on first load; it is dismissed so later dialog
        // lookups find the payment dialogs.
        if (a.userDetailDialogHelp.isShowing) a.userDetailDialogHelp.dismiss() // the owner card opens once
        return a
    }

    /**
     * Waits for the help question dialog, then taps a right or a wrong option in its content view.
     */
    private fun answer(a: Sys1Activity, right: Boolean) {
        TestSupport.waitUntil("question") { a.answerDialogHelp.isShowing }
        TestSupport.answer(a.answerDialogHelp.contentView, right)
    }

    /**
     * Trimmed because some labels carry padding spaces.
     */
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString().trim()

    @Test
    fun helperPaysARoundAndAnswersRight() {
        TestSupport.setUp()
        val owner = TestSupport.login("13931000001")
        // The owner plays the first round himself, so the helper's screen starts at a current
        // round of 1.
        round(owner, 1, true)
        val a = openHelp("13931000002", owner, 1)
        assertEquals("1", text(a, R.id.tv_dangqian_shuaici))
        TestSupport.waitUntil("top three") { text(a, R.id.tv_goods_barrage_1).contains("已甩") }
        TestSupport.waitUntil("end-time countdown") { text(a, R.id.tv_day) == "2" && text(a, R.id.tv_hour) == "23" } // goods 1 ends in 72 h

        // The first shake runs with paidForTests still false, so the Alipay call reports failure.
        TestSupport.shake(a)
        TestSupport.dialogWith("确 认 帮 付 款（ 1.00元 ）").findViewById<TextView>(R.id.tv_confirm).performClick()
        TestSupport.waitForToast("支付失败") // the Alipay stand-in answers unpaid

        // Cons.orderNumber holds the order the screen just created; marking it paid and setting
        // the flag lets the second attempt succeed.
        Backend.markPaid(Cons.orderNumber)
        PayTask.paidForTests = true
        TestSupport.shake(a)
        // Matched on the prefix only, because the amount suffix of the first dialog's title is
        // left out here.
        TestSupport.dialogWith("确 认 帮 付 款").findViewById<TextView>(R.id.tv_confirm).performClick()
        TestSupport.waitForToast("支付成功，立即闯关")
        answer(a, true)
        TestSupport.waitForToast("帮甩成功")
        TestSupport.waitUntil("refund dialog") { a.freeDialogHelp.isShowing }
        // The refund shown equals the 1.00 the helper paid.
        assertEquals("1.00", a.freeDialogHelp.contentView.findViewById<TextView>(R.id.tv_free_money).text.toString())

        // The owner's own screen now shows this helper with one round.
        Sp.getInstance().putString(ConsKey.TOKEN, owner)
        // The stored token is switched to the owner first, so SysActivity loads as the owner and
        // lists this helper at the top with one round.
        val own = open(SysActivity::class.java, Intent(a, SysActivity::class.java).putExtra(ConsKey.GOODS_ID, "1"))
        TestSupport.waitUntil("helper on the owner's screen") { text(own, R.id.iv_help_top1_share) == "1" }
    }

    /** WeChat's answer to a paid PayReq as it reaches the app: sent through the SDK's channel from WeChat's package. */
    private fun weChatPaid(extData: String): Intent {
        // The intent comes from the SDK's own send call, so it carries the same extras WeChat
        // would deliver.
        val app = RuntimeEnvironment.getApplication()
        // The ContextWrapper reports WeChat's package name, so the sent message names WeChat as
        // its sender.
        MMessageActV2.send(object : ContextWrapper(app) { override fun getPackageName() = "com.tencent.mm" }, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            targetClassName = WXPayEntryActivity::class.java.name
            // A PayResp with ERR_OK and the given extData, written into the bundle with toBundle.
            bundle = Bundle().also { PayResp().apply { errCode = BaseResp.ErrCode.ERR_OK; this.extData = extData }.toBundle(it) }
        })
        // MMessageActV2.send starts the target activity; the started intent is taken from the
        // shadow application and given the token extra.
        return shadowOf(app).nextStartedActivity.putExtra("wx_token_key", "com.tencent.mm.openapi.token") // WeChat's mark, which handleIntent checks
    }

    @Test
    fun helperIsLockedAfterAWrongAnswerAndTheLastRoundIsTheOwners() {
        TestSupport.setUp()
        val owner = TestSupport.login("13931000011")
        // The owner's round is the first of three on goods 2.
        round(owner, 2, true)
        // The helper's own goods screen stays open underneath and must not take the helper's payment.
        Cons.user_star_value = api.getUserInfo(TestSupport.login("13931000012")).blockingFirst().data.star_value
        // The helper's own goods 1 screen is opened first and waits for its shake, so the test can
        // check it ignores the payment meant for the help screen.
        val own = open(SysActivity::class.java, Intent(RuntimeEnvironment.getApplication(), SysActivity::class.java).putExtra(ConsKey.GOODS_ID, "1"))
        TestSupport.waitUntil("own goods and answer state") { own.goodsInfo != null && own.isOpenShake }
        // payType 1 makes this helper pay through WeChat.
        val a = openHelp("13931000012", owner, 2, payType = 1)

        TestSupport.shake(a)
        TestSupport.dialogWith("确 定 激 活").findViewById<TextView>(R.id.tv_confirm_star_active).performClick()
        // The order number before the confirm click, so the wait below notices when the WeChat
        // order has been created.
        val before = Cons.orderNumber
        TestSupport.dialogWith("立 即 帮 答").findViewById<TextView>(R.id.tv_confirm).performClick()
        TestSupport.waitUntil("WeChat order") { Cons.orderNumber != before }
        // extData names Sys1Activity, the screen the payment result is meant for.
        Robolectric.buildActivity(WXPayEntryActivity::class.java, weChatPaid(Sys1Activity::class.java.name)).create()
        TestSupport.waitForToast("支付成功，立即闯关")
        answer(a, false)
        // The own screen's round is still open and its answer dialog never showed.
        assertTrue("the own screen kept its round", own.isOpenShake && !own.answerDialog.isShowing)
        TestSupport.waitForToast("回答错误")
        // A wrong help answer locks the helper, with a minute countdown and the invite-to-unlock
        // button shown.
        TestSupport.waitUntil("lock countdown") { text(a, R.id.tv_lock_minute) == "1" }
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.rl_lock).visibility)
        assertEquals("邀请好友帮解锁", text(a, R.id.tv_find_un_lock))
        TestSupport.shake(a)
        TestSupport.waitForToast("被锁定不能继续帮甩")

        // Two of three rounds are done: the last one is left to the owner.
        val b = openHelp("13931000013", owner, 2)
        TestSupport.shake(b)
        TestSupport.dialogWith("确 定 激 活").findViewById<TextView>(R.id.tv_confirm_star_active).performClick()
        TestSupport.waitForToast("最后一甩留给甩客自己吧！")
    }

    @Test
    fun helperUnlocksFriendsWithStarsUntilTheyRunShort() {
        TestSupport.setUp()
        val owner1 = TestSupport.login("13931000021")
        // Both owners answer wrong on goods 3, so each is locked and needs a helper to unlock.
        round(owner1, 3, false)
        val owner2 = TestSupport.login("13931000022")
        round(owner2, 3, false)
        // The helper plays goods 3 himself first, which leaves him 20 stars.
        round(TestSupport.login("13931000023"), 3, true) // activating the goods takes 30 of the helper's 50 stars

        val a = openHelp("13931000023", owner1, 3)
        val d = TestSupport.dialogWith("帮 TA 解 锁")
        // Unlocking costs 20 stars and the helper has 20, so the confirm button works.
        assertEquals("-20P", d.findViewById<TextView>(R.id.tv_help_unlock_star_value).text.toString())
        assertEquals("20P", d.findViewById<TextView>(R.id.tv_help_unlock_user_star_value).text.toString())
        d.findViewById<TextView>(R.id.tv_confirm_help_unlock_bottom).performClick()
        answer(a, true)
        TestSupport.waitForToast("帮解锁成功")
        TestSupport.waitUntil("unlocked dialog") { a.helpUnLockSuccessDialog.isShowing }
        // 20 minus 20 leaves 0 stars.
        assertEquals(0, Cons.user_star_value)

        val b = openHelp("13931000023", owner2, 3)
        val d2 = TestSupport.dialogWith("帮 TA 解 锁")
        assertEquals("-20P", d2.findViewById<TextView>(R.id.tv_help_unlock_star_value).text.toString())
        // With 0 stars against a cost of 20, the second unlock cannot be paid.
        assertEquals("0P", d2.findViewById<TextView>(R.id.tv_help_unlock_user_star_value).text.toString())
        // performClick returns false when no click listener is set, so no question opens, as the
        // next line checks.
        assertFalse(d2.findViewById<TextView>(R.id.tv_confirm_help_unlock_bottom).performClick()) // too few stars: the button does nothing
        assertFalse(b.answerDialogHelp.isShowing)
    }

    @Test
    fun helperSeesTheOwnersBillAndArchives() {
        TestSupport.setUp()
        val owner = TestSupport.login("13931000031")
        // The owner's round and a helper round give the archives two records and one helper.
        round(owner, 2, true)
        round(TestSupport.login("13931000032"), 2, true, owner)

        val a = openHelp("13931000032", owner, 2)
        // Swiping up on the background starts the helpers' archives screen, which is then opened
        // from the started intent.
        TestSupport.swipe(a.findViewById(R.id.iv_bg_1), 0f, -300f)
        val arch = open(SysArchivesHelperActivity::class.java, shadowOf(a).nextStartedActivity)
        TestSupport.waitUntil("help settings, records and helpers") {
            arch.findViewById<RecyclerView>(R.id.rv_guangfangtishi).adapter!!.itemCount > 0 &&
                    arch.findViewById<RecyclerView>(R.id.rv_shuai_dangan).adapter!!.itemCount == 2 &&
                    arch.findViewById<RecyclerView>(R.id.rv_friend).adapter!!.itemCount == 1
        }

        // The owner's round is the third, which ends play on goods 2.
        round(owner, 2, true) // the owner's last round ends the play
        val b = openHelp("13931000032", owner, 2)
        // Swiping down opens the helper's bill instead.
        TestSupport.swipe(b.findViewById(R.id.iv_bg_1), 0f, 300f)
        val bill = open(SysBillHelperActivity::class.java, shadowOf(b).nextStartedActivity)
        TestSupport.waitUntil("helper bill") { text(bill, R.id.tv_help_bill_friend_count) == "1人" }
        assertEquals("1", text(bill, R.id.tv_bill_help_pay_count))
        assertEquals("通    关", text(bill, R.id.ll_help_bill_info))
        // The bottom button opens a detail dialog whose list holds one row for the owner and one
        // for the helper.
        bill.findViewById<View>(R.id.tv_help_bill_bottom_btn).performClick()
        val rows = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv_bill_detail_recycle)
        TestSupport.waitUntil("bill detail of owner and helper") { rows.adapter!!.itemCount == 2 }

        // After play has ended, the archives show the hero ranking.
        TestSupport.swipe(b.findViewById(R.id.iv_bg_1), 0f, -300f)
        val arch2 = open(SysArchivesHelperActivity::class.java, shadowOf(b).nextStartedActivity)
        TestSupport.waitUntil("hero ranking") { arch2.findViewById<View>(R.id.tv_hero_friend_ranking).visibility == View.VISIBLE }
    }

    @Test
    fun helpersArchivesTellTheListOfEveryRecord() {
        TestSupport.setUp()
        val owner = TestSupport.login("13931000041")
        round(owner, 2, true)
        round(TestSupport.login("13931000042"), 2, true, owner)
        // Set by hand because this screen is built directly, not through openHelp.
        Cons.token_help = owner
        val c = Robolectric.buildActivity(SysArchivesHelperActivity::class.java, Intent().putExtra(ConsKey.GOODS_ID, "2")
                .putExtra(ConsKey.GOODS_TYPE, 8).putExtra(ConsKey.ZHI_GOU, "0.0").putExtra(ConsKey.GOODS_NAME, "保温杯")
                .putExtra(ConsKey.PURCHASE_PRICE, "0.00")).also { opened.add(it) }.create() // the records arrive on a later idle
        // The view exists after create, so the adapter can be watched before any data arrives.
        val rv = c.get().findViewById<RecyclerView>(R.id.rv_shuai_dangan)
        // Hooked up between create and start, so notifications that come on later idles are
        // counted.
        val announced = TestSupport.announcedRows(rv.adapter!!)
        c.start().resume().visible()
        TestSupport.waitUntil("records") { rv.adapter!!.itemCount == 2 }
        // The adapter must announce both rows, not only end up holding them.
        assertEquals(2, announced())
    }
}
