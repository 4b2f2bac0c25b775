/*
 * Tests the home screen's side features under Robolectric: authorising Alipay and WeChat, the
 * default pay method, friend codes read from the clipboard, red envelope withdrawal and its
 * record, my goods, friends and the star drawer. Each test calls TestSupport.setUp, logs in
 * through user and seeds server state through the API or Backend, then builds MainActivity with
 * home. row lays out a RecyclerView before reading a child, and settle advances the looper and
 * drawer by hand, because nothing is drawn. The Cons globals are shared between test and screens:
 * tests set some before home opens and wait on others to learn that loading has finished.
 */
package com.dorrovio.shuaishuaile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.RecyclerView
import android.text.ClipboardManager
import android.view.Gravity
import android.view.View
import android.widget.TextView
import backend.Backend
import com.dorrovio.shuaishuaile.activity.AnswerGetPhoneActivity
import com.dorrovio.shuaishuaile.activity.MainActivity
import com.dorrovio.shuaishuaile.activity.Sys1Activity
import com.dorrovio.shuaishuaile.activity.SysActivity
import com.dorrovio.shuaishuaile.cons.Cons
import com.dorrovio.shuaishuaile.cons.ConsKey
import com.dorrovio.shuaishuaile.eventbus.AliAuth
import com.dorrovio.shuaishuaile.eventbus.UserStarLog
import com.dorrovio.shuaishuaile.net.RetrofitHelper
import com.dorrovio.shuaishuaile.utils.CommonUtil
import com.dorrovio.shuaishuaile.utils.Sp
import com.dorrovio.shuaishuaile.view.MyDialog
import com.dorrovio.shuaishuaile.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * The home screen's side jobs (jobs.md J4, J9, J13-J18): authorising, the pay method, matching a
 * friend's code, red envelopes, my goods, friends and the star drawer.
 */
@RunWith(RobolectricTestRunner::class)
class HomeDrawerTest {

    /**
     * A getter, so each use calls RetrofitHelper.create() again.
     */
    private val api get() = RetrofitHelper.create()

    /** Logs [account] in; a named user also gets a nickname and a head picture. */
    private fun user(account: String, named: Boolean = true): String {
        // Cleared before login, so a wait on user_name becoming non-empty only passes once home
        // has loaded fresh user info.
        Cons.user_name = ""
        Cons.user_head_pic = ""
        val token = TestSupport.login(account)
        if (named) {
            // The nickname is a fixed prefix plus the account's last four digits, so 13900090001
            // becomes 甩友0001.
            api.modifyNickname(token, "甩友" + account.takeLast(4)).blockingFirst()
            api.updateUserHeadPic(token, "head2.png").blockingFirst()
        }
        return token
    }

    /**
     * setup() runs the whole lifecycle up to visible.
     */
    private fun home(): MainActivity = Robolectric.buildActivity(MainActivity::class.java, Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)).setup().get()

    /** The row at [position] of [rv], laid out first. */
    private fun row(rv: RecyclerView, position: Int): View {
        // Measured and laid out at an exact 1080 by 1920 so the layout manager creates child
        // views; findViewByPosition returns null otherwise, and !! fails the test.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        return rv.layoutManager!!.findViewByPosition(position)!!
    }

    /** Lets the drawer slide (moved on by each frame's computeScroll) and the panels' animations run to their end. */
    private fun settle(main: MainActivity) = repeat(20) {
        // Twenty steps of 50 ms give one second of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        // Nothing is drawn in the test, so computeScroll is called by hand to move the drawer's
        // slide along each step.
        main.findViewById<DrawerLayout>(R.id.drawer).computeScroll()
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /** One right-answered paid round of goods 1, which leaves an unreceived envelope (type 1) of 1.00. */
    private fun throughEnvelope(token: String) {
        // An own round of goods 1, so the answer below wins an envelope.
        val order = api.getGoodsOrderAli(token, "1", "").blockingFirst().data
        Backend.markPaid(order.order_number)
        val topic = api.getGame(token, "", "1", 2).blockingFirst().data
        // The right answer index for each topic id 1 to 6; topic 3, say, answers "2". An id
        // outside the map gives the string "null".
        val right = mapOf(1 to 1, 2 to 0, 3 to 2, 4 to 1, 5 to 2, 6 to 0)[topic.id].toString()
        // Status "1" is a successful answer, which leaves the envelope.
        assertEquals("1", api.answer(token, right, topic.id.toString(), order.order_number, topic.through_id).blockingFirst().status)
    }

    private fun shareCode(token: String, type: String, goodsId: String): String {
        // MD5 over the labelled fields in a fixed order, followed by the fixed salt; the app
        // recomputes it to check the code.
        val sign = CommonUtil.getMD5("token" + token + "shareType" + type + "goodsId" + goodsId + "SHARE_SIGN_SALT_PLACEHOLDER")
        // Pipe-separated code with the sign last, e.g. HPHSSL|1|friend-token-0001|3|<md5> for
        // shareCode("friend-token-0001", "1", "3").
        return "HPHSSL|$type|$token|$goodsId|$sign"
    }

    /** WeChat's answer to SendAuth, handed to WXEntryActivity as the WeChat app hands it. */
    private fun wechatAnswers(errCode: Int, code: String?) {
        // The response is written into a Bundle with toBundle, the form WXEntryActivity reads.
        val resp = SendAuth.Resp()
        resp.errCode = errCode
        resp.code = code
        val extras = Bundle()
        resp.toBundle(extras)
        val content = "weixin://sendresp"
        // The extras copy what WeChat sends: the token mark, the message content, the SDK version,
        // the sender package and a checksum.
        val intent = Intent(RuntimeEnvironment.getApplication(), WXEntryActivity::class.java).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 0x27000D00).putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 0x27000D00, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", 1)
        // setup() delivers the intent through onCreate, where the activity handles the response.
        Robolectric.buildActivity(WXEntryActivity::class.java, intent).setup()
    }

    @Test
    fun j4_authoriseAlipayFromNewUserGift() {
        TestSupport.setUp()
        // An unnamed user has no nickname or head picture, and the new-user gift dialog appears.
        user("13900040001", named = false)
        val main = home()
        TestSupport.waitUntil("new-user gift dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val gift = ShadowDialog.getLatestDialog() as MyDialog
        gift.contentView.findViewById<View>(R.id.ll_new_user_gift_bottom).performClick()
        // Without Alipay installed the authorisation fails and the gift dialog stays open.
        TestSupport.waitForToast("授权失败,请确保安装了支付宝App")
        assertTrue(gift.isShowing)

        // Posting AliAuth on the EventBus delivers the auth code as a successful authorisation
        // would.
        EventBus.getDefault().post(AliAuth("ali-auth-code"))
        TestSupport.waitForToast("授权成功，新人奖金已发放")
        assertFalse(gift.isShowing)
        // After success the right drawer slides open; settle runs its animation to the end.
        settle(main)
        val rvZd = main.findViewById<RecyclerView>(R.id.rv_zd)
        TestSupport.waitUntil("the new-user envelope") { rvZd.adapter!!.itemCount == 1 }
        assertEquals("新人奖金", text(row(rvZd, 0), R.id.tv_unreceived_red_des))
        assertTrue(main.findViewById<DrawerLayout>(R.id.drawer).isDrawerOpen(Gravity.RIGHT))
    }

    @Test
    fun j4_authoriseWechatFromMenuHead() {
        TestSupport.setUp()
        val token = user("13900040002", named = false)
        // Pay type 1 makes the head tap authorise through WeChat.
        api.modifyUserPayType(token, 1).blockingFirst()
        api.getUserInfo(token).blockingFirst() // the gift dialog is offered once, here
        val main = home()
        // Waits until home's user info has arrived and set get_name_pic_from.
        TestSupport.waitUntil("user info") { Cons.get_name_pic_from == 1 }
        main.findViewById<View>(R.id.iv_user_head_from_menu).performClick() // no WeChat app: the SDK sends nothing
        // A denied response gives the failure toast; an OK one with a code gives the bonus toast
        // and sets auth_wx.
        wechatAnswers(BaseResp.ErrCode.ERR_AUTH_DENIED, null)
        TestSupport.waitForToast("授权失败,请确保安装了微信App")
        wechatAnswers(BaseResp.ErrCode.ERR_OK, "wx-auth-code")
        TestSupport.waitForToast("授权成功，新人奖金已发放")
        TestSupport.waitUntil("authorised") { Cons.auth_wx == 1 }
    }

    @Test
    fun j9_defaultPayMethodChangesOnlyOnSuccess() {
        TestSupport.setUp()
        val token = user("13900090001")
        val main = home()
        TestSupport.waitUntil("user info") { Cons.user_name.isNotEmpty() }
        // A new user's default pay method is 2.
        assertEquals(2, Cons.payment_type)
        main.findViewById<View>(R.id.tv_def_pay).performClick()
        (ShadowDialog.getLatestDialog() as MyDialog).contentView.findViewById<View>(R.id.rl_wxpay).performClick()
        TestSupport.waitForToast("修改成功")
        assertEquals(1, Cons.payment_type)
        assertEquals(R.drawable.ic_pay_wx, shadowOf(main.findViewById<android.widget.ImageView>(R.id.iv_pay_icon).drawable).createdFromResId)
        assertEquals(1, api.getUserInfo(token).blockingFirst().data.pay_type)

        // The stored token is made invalid, so the server refuses the next change.
        Sp.getInstance().putString(ConsKey.TOKEN, "not-a-token") // the server refuses: nothing changes
        main.findViewById<View>(R.id.iv_pay_icon).performClick()
        (ShadowDialog.getLatestDialog() as MyDialog).contentView.findViewById<View>(R.id.rl_alipay).performClick()
        // Waits for a second toast whose text differs from the success one.
        TestSupport.waitUntil("refusal") { ShadowToast.shownToastCount() > 1 && ShadowToast.getTextOfLatestToast() != "修改成功" }
        // Neither the global nor the icon changed after the refusal.
        assertEquals(1, Cons.payment_type)
        assertEquals(R.drawable.ic_pay_wx, shadowOf(main.findViewById<android.widget.ImageView>(R.id.iv_pay_icon).drawable).createdFromResId)
    }

    @Test
    fun j13_matchFriendCodeFromClipboard() {
        TestSupport.setUp()
        user("13900130001")
        val main = home()
        TestSupport.waitUntil("user info") { Cons.user_name.isNotEmpty() }
        val clipboard = main.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // A code for another user's goods 3 with share type 1.
        clipboard.text = shareCode("friend-token-0001", "1", "3")
        main.findViewById<View>(R.id.iv_index_user_code).performClick()
        val dialog = TestSupport.dialogWith("小伙伴阿乐") as MyDialog
        assertEquals("小伙伴阿乐", text(dialog.contentView, R.id.iv_user_code_success_user_name1))
        assertEquals("点 击 解 锁", text(dialog.contentView, R.id.tv_user_code_action))
        // The clipboard is emptied once the code has been read.
        assertEquals("", clipboard.text.toString())
        dialog.contentView.findViewById<View>(R.id.ll_user_code_success_bottom).performClick()
        // The action button starts Sys1Activity on the friend's goods and leaves the friend's
        // token in token_help.
        val started = shadowOf(main).nextStartedActivity
        assertEquals(Sys1Activity::class.java.name, started.component!!.className)
        assertEquals("3", started.getStringExtra(ConsKey.GOODS_ID))
        assertEquals("friend-token-0001", Cons.token_help)
    }

    @Test
    fun j13_matchRunsByItselfForAlipayUsers() {
        TestSupport.setUp()
        val token = user("13900130003")
        // Authorising Alipay first makes home read the clipboard on its own, without a tap on the
        // magnet.
        api.authAli(token, "ali-auth-code", 0).blockingFirst()
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.text = shareCode("friend-token-0002", "0", "2")
        val main = home() // get_user_info answers auth_ali 1, so the clipboard is read at once
        val dialog = TestSupport.dialogWith("甩友小美") as MyDialog
        // With share type 0 the action reads 立 即 进 入, whereas type 1 read 点 击 解 锁.
        assertEquals("立 即 进 入", text(dialog.contentView, R.id.tv_user_code_action))
        assertEquals("", clipboard.text.toString())
        dialog.contentView.findViewById<View>(R.id.ll_user_code_success_bottom).performClick()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(Sys1Activity::class.java.name, started.component!!.className)
        assertEquals("2", started.getStringExtra(ConsKey.GOODS_ID))
    }

    @Test
    fun j13_codeMustCarryItsMd5() {
        TestSupport.setUp()
        val token = user("13900130002")
        val main = home()
        TestSupport.waitUntil("user info") { Cons.user_name.isNotEmpty() }
        val clipboard = main.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val magnet = main.findViewById<View>(R.id.iv_index_user_code)
        // Changing the goods without a new sign makes the MD5 check fail.
        clipboard.text = shareCode("friend-token-0001", "1", "3").replace("|3|", "|1|") // goods changed, sign kept
        magnet.performClick()
        assertEquals("没有匹配的暗号", ShadowToast.getTextOfLatestToast())
        // A failed code is still wiped from the clipboard.
        assertEquals("", clipboard.text.toString())
        // Reset so the next assertion sees a fresh toast, not the one left over.
        ShadowToast.reset()
        magnet.performClick() // empty clipboard
        assertEquals("没有匹配的暗号", ShadowToast.getTextOfLatestToast())

        // A code carrying one's own token opens one's own play in SysActivity, not a friend's.
        clipboard.text = shareCode(token, "0", "1") // one's own code opens one's own play
        magnet.performClick()
        val dialog = TestSupport.dialogWith("立 即 进 入") as MyDialog
        dialog.contentView.findViewById<View>(R.id.ll_user_code_success_bottom).performClick()
        assertEquals(SysActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun j14_j15_withdrawEnvelopeThenCopyItsRecord() {
        TestSupport.setUp()
        val token = user("13900140001")
        // Authorising Alipay gives the new-user envelope, and the round below adds a second one.
        api.authAli(token, "ali-auth-code", 0).blockingFirst()
        throughEnvelope(token)
        // Zeroing the last withdrawal time keeps the 10 s interval from blocking the first
        // withdrawal.
        Cons.last_push_money_time = "0"
        val main = home()
        val rvZd = main.findViewById<RecyclerView>(R.id.rv_zd)
        TestSupport.waitUntil("two unreceived envelopes") { rvZd.adapter!!.itemCount == 2 }
        main.findViewById<View>(R.id.iv_zd).performClick()
        // The round's envelope is listed first.
        assertEquals("闯关红包", text(row(rvZd, 0), R.id.tv_unreceived_red_des))
        row(rvZd, 0).performClick()
        var detail = (ShadowDialog.getLatestDialog() as MyDialog).contentView
        assertEquals("闯关红包", text(detail, R.id.iv_center_red_detail_img_info))
        assertEquals("1.00", text(detail, R.id.tv_center_red_money))
        assertEquals("蓝牙耳机", text(detail, R.id.tv_center_red_detail_goods_name))
        // The detail's archives link for one's own goods opens SysActivity with OPEN_ARCHIVES 1.
        detail.findViewById<View>(R.id.tv_center_red_detail_archives).performClick() // one's own goods
        val archives = shadowOf(main).nextStartedActivity
        assertEquals(SysActivity::class.java.name, archives.component!!.className)
        assertEquals(1, archives.getIntExtra(ConsKey.OPEN_ARCHIVES, 0))
        // The detail is opened again to reach the withdraw button.
        row(rvZd, 0).performClick()
        detail = (ShadowDialog.getLatestDialog() as MyDialog).contentView
        detail.findViewById<View>(R.id.ll_center_red_gift_bottom).performClick()
        TestSupport.waitForToast("提现成功，等待到账")
        // One envelope is left unreceived, and the server now has one entry in each queried list.
        assertEquals(1, rvZd.adapter!!.itemCount)
        assertEquals(1, api.userRedList(token, 1, 15, 2).blockingFirst().data.size)
        assertEquals(1, api.userRedList(token, 1, 15, 1).blockingFirst().data.size)

        // J15: the withdrawal record
        val toggle = main.findViewById<TextView>(R.id.tv_push_money_btn)
        // The toggle switches to the withdrawal record and relabels itself with the other list's
        // name.
        toggle.performClick()
        assertEquals("未提红包", toggle.text.toString())
        val rvRecord = main.findViewById<RecyclerView>(R.id.rv_push_record_yesterday)
        TestSupport.waitUntil("the withdrawal record") { rvRecord.adapter!!.itemCount == 1 }
        // Withdrawn but not yet paid out; the status text has spaces between and around its
        // characters.
        assertEquals(" 已 提 ", text(row(rvRecord, 0), R.id.tv_item_received_red_status))
        row(rvRecord, 0).performClick()
        var record = (ShadowDialog.getLatestDialog() as MyDialog).contentView
        assertEquals("已提，推送中...", text(record, R.id.iv_item_received_red_detail_status_info))
        record.findViewById<View>(R.id.ll_received_red_gift_bottom).performClick()
        TestSupport.waitForToast("推送中...")

        val red = api.userRedList(token, 1, 15, 2).blockingFirst().data[0]
        // markPushed returns true once it has marked the withdrawal as paid out.
        assertTrue(Backend.markPushed(red.user_red_id))
        // Toggling away and back reloads the record list with the new status.
        toggle.performClick()
        toggle.performClick()
        TestSupport.waitUntil("the record paid out") { rvRecord.adapter!!.itemCount == 1 && text(row(rvRecord, 0), R.id.tv_item_received_red_status) == " 到 账 " }
        row(rvRecord, 0).performClick()
        record = (ShadowDialog.getLatestDialog() as MyDialog).contentView
        record.findViewById<View>(R.id.ll_received_red_gift_bottom).performClick()
        TestSupport.waitForToast("复制成功")
        // The copied text includes the envelope's sort_num.
        assertEquals("【甩甩乐】第" + red.sort_num + "个红包", (main.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).text.toString())
    }

    @Test
    fun j14_withdrawalRules() {
        TestSupport.setUp()
        val token = user("13900140002")
        api.authAli(token, "ali-auth-code", 0).blockingFirst() // gives the new-user envelope (type 3)
        // Two rounds plus the new-user envelope make three unreceived envelopes.
        throughEnvelope(token)
        throughEnvelope(token)
        Cons.last_push_money_time = "0"
        // Zeroing the browsing start lets the browse-time rule report its full 180 s.
        Cons.scan_start_time = "0"
        val main = home()
        val rvZd = main.findViewById<RecyclerView>(R.id.rv_zd)
        TestSupport.waitUntil("three unreceived envelopes") { rvZd.adapter!!.itemCount == 3 }
        fun withdraw(position: Int) {
            row(rvZd, position).performClick()
            (ShadowDialog.getLatestDialog() as MyDialog).contentView.findViewById<View>(R.id.ll_center_red_gift_bottom).performClick()
        }
        withdraw(0)
        TestSupport.waitForToast("提现成功，等待到账")
        // The second withdrawal follows the first within 10 s, so it is refused and two envelopes
        // remain.
        withdraw(0) // within 10 s of the last one
        assertEquals("提现间隔为10秒", ShadowToast.getTextOfLatestToast())
        assertEquals(2, rvZd.adapter!!.itemCount)

        // the new-user envelope needs 180 s of browsing, and then a matched friend code
        withdraw(1)
        assertEquals("浏览商品180秒，可提现", ShadowToast.getTextOfLatestToast())
        withdraw(1)
        // Moments later the remaining time reads somewhere from 170 to 189 seconds, as the regex
        // allows.
        assertTrue(ShadowToast.getTextOfLatestToast().matches(Regex("浏览商品1[78]\\d秒，可提现")))
        // Browsing is backdated 181 s, just past the limit, so the next attempt moves on to the
        // friend-code task.
        Cons.scan_start_time = (System.currentTimeMillis() - 181 * 1000).toString()
        withdraw(1)
        TestSupport.waitUntil("task dialog") { ShadowDialog.getLatestDialog().findViewById<View>(R.id.ll_new_user_task_btn) != null }
        val task = (ShadowDialog.getLatestDialog() as MyDialog).contentView
        // The second task, matching a friend's code, is shown, and its button only closes the
        // dialog; no envelope is withdrawn.
        assertEquals(View.VISIBLE, task.findViewById<View>(R.id.iv_new_user_task_2_info).visibility)
        task.findViewById<View>(R.id.ll_new_user_task_btn).performClick()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(2, rvZd.adapter!!.itemCount)
    }

    @Test
    fun j16_myGoodsListWithHelpMarks() {
        TestSupport.setUp()
        val token = user("13900160001")
        // Registering as owner of goods 3 puts it in my goods.
        api.checkOwnerIndex(token, "3").blockingFirst()
        // Marking goods 3 as helped should show the time tag on its row and the home tips icon.
        Sp.getInstance().putString(ConsKey.IS_HELP_GOODS_ID, "3")
        val main = home()
        val rv = main.findViewById<RecyclerView>(R.id.rv_goods_status)
        TestSupport.waitUntil("my goods") { rv.adapter!!.itemCount == 1 }
        assertEquals("智能手表", text(row(rv, 0), R.id.tv_goods_name))
        assertEquals(View.VISIBLE, row(rv, 0).findViewById<View>(R.id.iv_time_tag).visibility)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.iv_index_user_tips).visibility)
        // Loading the list leaves the stored mark unchanged.
        assertEquals("3", Sp.getInstance().getString(ConsKey.IS_HELP_GOODS_ID))
        row(rv, 0).performClick()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(SysActivity::class.java.name, started.component!!.className)
        assertEquals("3", started.getStringExtra(ConsKey.GOODS_ID))
        // GOODS_DETAIL_SOURCE 1 records that the goods were opened from my goods.
        assertEquals(1, started.getIntExtra(ConsKey.GOODS_DETAIL_SOURCE, 0))
    }

    @Test
    fun j17_friendsListAndFriendGoods() {
        TestSupport.setUp()
        user("13900170001")
        api.getShareUserInfo("friend-token-0001").blockingFirst() // a matched code makes friends
        val main = home()
        val rv = main.findViewById<RecyclerView>(R.id.rv_friend)
        // Two rows, an ad entry and the friend, while the friend count shows 1.
        TestSupport.waitUntil("friends") { rv.adapter!!.itemCount == 2 }
        assertEquals("1", main.findViewById<TextView>(R.id.tv_friend_num).text.toString())
        row(rv, 0).performClick() // the ad entry
        assertEquals(AnswerGetPhoneActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        row(rv, 1).performClick()
        val friend = (ShadowDialog.getLatestDialog() as MyDialog).contentView
        assertEquals("小伙伴阿乐", text(friend, R.id.tv_name))
        val goods = friend.findViewById<RecyclerView>(R.id.rv_friend_shuai)
        assertTrue(goods.adapter!!.itemCount > 0)
        // A friend's goods open in Sys1Activity as the friend's helper, with token_help set to the
        // friend's token.
        row(goods, 0).performClick()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(Sys1Activity::class.java.name, started.component!!.className)
        assertEquals("friend-token-0001", Cons.token_help)
    }

    @Test
    fun j18_starDrawerRankingGoodsAndLog() {
        TestSupport.setUp()
        user("13900180001")
        val main = home()
        val drawer = main.findViewById<DrawerLayout>(R.id.drawer)
        main.findViewById<View>(R.id.ll_star).performClick()
        settle(main)
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT))
        // Searched from the window's decor view, so the lookup covers everything in the window.
        TestSupport.waitUntil("ranking") { text(main.window.decorView, R.id.tv_name_top1).isNotEmpty() }
        assertEquals("小伙伴阿乐", text(main.window.decorView, R.id.tv_name_top1))
        val starGoods = main.findViewById<RecyclerView>(R.id.rv_star_goods)
        TestSupport.waitUntil("star goods") { starGoods.adapter!!.itemCount == 3 }
        row(starGoods, 0).findViewById<View>(R.id.iv_image_small).performClick()
        assertEquals(SysActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        val logToggle = main.findViewById<TextView>(R.id.tv_star_ranking_log)
        // The tip stays visible until the log toggle is pressed.
        TestSupport.waitUntil("the updated tip") { main.findViewById<View>(R.id.iv_star_ranking_log_tips).visibility == View.VISIBLE }
        // Pressing it shows the star log and relabels the toggle with the ranking's name.
        logToggle.performClick()
        assertEquals("伙伴排名", logToggle.text.toString())
        assertEquals(View.GONE, main.findViewById<View>(R.id.iv_star_ranking_log_tips).visibility)
        val log = main.findViewById<RecyclerView>(R.id.rv_star_log)
        TestSupport.waitUntil("star log") { (log.adapter?.itemCount ?: 0) == 1 }
        assertEquals("新人奖励", text(row(log, 0), R.id.tv_star_desc))
        logToggle.performClick()
        assertEquals("星光记录", logToggle.text.toString())
        settle(main)
        val panel = main.findViewById<View>(R.id.ll_star_value_1)
        // Tapping the second star value icon hides the first panel, and tapping the first shows it
        // again.
        main.findViewById<View>(R.id.iv_star_value_2).performClick()
        settle(main)
        assertEquals(View.GONE, panel.visibility)
        main.findViewById<View>(R.id.iv_star_value_1).performClick()
        settle(main)
        assertEquals(View.VISIBLE, panel.visibility)

        // Closed at once, without animation, so the event below must be what reopens it.
        drawer.closeDrawer(Gravity.LEFT, false)
        // A UserStarLog event reopens the left drawer with the log view showing, so the toggle
        // reads 伙伴排名.
        EventBus.getDefault().post(UserStarLog())
        settle(main)
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT))
        assertEquals("伙伴排名", logToggle.text.toString())
    }
}
