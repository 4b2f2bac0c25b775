/*
 * Robolectric tests of the goods-side screens. Most tests log in through TestSupport and seed
 * state by calling the API from RetrofitHelper.create directly, using Backend to mark orders paid
 * or to make a call fail. Each then builds the screen under test, waits for its loads, and checks
 * its views, toasts and started intents. Adapter tests parse beans from JSON with Gson and bind
 * one holder to several positions to expose state left behind by recycling. Global flags such as
 * ConsKey.SUCCESS and ConsKey.AT_ONCE_PAY are set before the screens that read them and reset
 * afterwards.
 */
package com.dorrovio.shuaishuaile

import android.content.Intent
import android.graphics.Paint
import android.os.Looper
import android.os.SystemClock
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import backend.Backend
import com.dorrovio.shuaishuaile.activity.AddressListActivity
import com.dorrovio.shuaishuaile.activity.AnswerGetMoneyActivity
import com.dorrovio.shuaishuaile.activity.AnswerGetPhoneActivity
import com.dorrovio.shuaishuaile.activity.GoodsInfoActivity
import com.dorrovio.shuaishuaile.activity.GoodsUserActivity
import com.dorrovio.shuaishuaile.activity.LockWindowActivity
import com.dorrovio.shuaishuaile.activity.LoginActivity
import com.dorrovio.shuaishuaile.activity.MainActivity
import com.dorrovio.shuaishuaile.activity.OrderDetailActivity
import com.dorrovio.shuaishuaile.activity.Sys1Activity
import com.dorrovio.shuaishuaile.activity.SysActivity
import com.dorrovio.shuaishuaile.activity.SysArchivesActivity
import com.dorrovio.shuaishuaile.activity.SysBillActivity
import com.dorrovio.shuaishuaile.adapter.AnswerMoneyAdapter
import com.dorrovio.shuaishuaile.adapter.AnswerPhoneAdapter
import com.dorrovio.shuaishuaile.adapter.BillDetailAdapter
import com.dorrovio.shuaishuaile.adapter.HelpMeFriend2Adapter
import com.dorrovio.shuaishuaile.adapter.HelpMeFriendAdapter
import com.dorrovio.shuaishuaile.adapter.HelpSettingAdapter
import com.dorrovio.shuaishuaile.bean.netbean.BWSFriend
import com.dorrovio.shuaishuaile.bean.netbean.BillDetail
import com.dorrovio.shuaishuaile.bean.netbean.GoodsInfoBean
import com.dorrovio.shuaishuaile.bean.netbean.HelpMeFriend
import com.dorrovio.shuaishuaile.bean.netbean.HelpSetting
import com.dorrovio.shuaishuaile.bean.netbean.TagGoodsBean
import com.dorrovio.shuaishuaile.cons.Cons
import com.dorrovio.shuaishuaile.cons.ConsKey
import com.dorrovio.shuaishuaile.net.RetrofitHelper
import com.google.gson.Gson
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * The goods side screens: detail (J11), answer-to-earn (J19/J20), participants (J26), bill and
 * settle (J27), archives (J28), order (J29) and the lock window (J34).
 */
@RunWith(RobolectricTestRunner::class)
class GoodsSideTest {

    /**
     * Every call asks RetrofitHelper.create for the API. The tests block on its results with
     * blockingFirst, so seeding finishes before any screen is built.
     */
    private fun api() = RetrofitHelper.create()

    /** The list adapters' countdowns tick on Rx's computation threads until their screen is destroyed; stop them with the test. */
    @After
    fun stopTickers() {
        // Shutting the schedulers down ends their worker threads, including any countdown still
        // running. start makes them usable again for the next test in the same JVM.
        Schedulers.shutdown()
        Schedulers.start()
    }

    /** The home screen with its goods feed loaded. */
    private fun home(): ActivityController<MainActivity> {
        // setup runs create, start and resume. The pager's adapter reporting a page is the sign
        // that the feed request has been answered.
        val c = Robolectric.buildActivity(MainActivity::class.java).setup()
        TestSupport.waitUntil("goods feed") { (c.get().findViewById<ViewPager>(R.id.vp_goods_list).adapter?.count ?: 0) > 0 }
        return c
    }

    /** The laid-out row of a list, once it has one at [position]. */
    private fun row(rv: RecyclerView, position: Int): View {
        TestSupport.waitUntil("row $position") {
            // Each check first runs the main looper 20 ms ahead, so that posted layout work can
            // place the row's holder before it is looked up.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            rv.findViewHolderForAdapterPosition(position) != null
        }
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** A bean as the app's API reads it from [json]. */
    private inline fun <reified T> bean(json: String): T = Gson().fromJson(json, T::class.java)

    /** A screen to inflate rows in. */
    private val screen by lazy { Robolectric.buildActivity(android.app.Activity::class.java).setup().get() }

    /** A row of [adapter] bound to the items at [positions] in turn, as a recycled row is. */
    private fun <K : RecyclerView.ViewHolder> rebound(adapter: RecyclerView.Adapter<K>, vararg positions: Int): View {
        // A FrameLayout on the shared screen serves as the parent for inflating the row, and 0 is
        // passed as the view type.
        val holder = adapter.createViewHolder(FrameLayout(screen), 0)
        // Binding each position in turn onto one holder imitates recycling. Any view that the last
        // bind leaves untouched still carries the earlier item's state, and the tests look for
        // exactly that.
        positions.forEach { adapter.bindViewHolder(holder, it) }
        return holder.itemView
    }

    /** Tag goods of the answer lists running from [start] to [end], in Unix seconds (null: missing). */
    private fun tagGoods(start: Long?, end: Long?) = bean<TagGoodsBean.DataBean>("""{"goods_name":"g","image_small":"","user_head_list":[],
            "start_time":${start?.let { "\"$it\"" }},"end_time":${end?.let { "\"$it\"" }}}""")

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    /** A countdown of a list's screen stands still once the screen is destroyed. */
    private fun stopsWithTheScreen(list: ActivityController<*>, time: TextView) {
        // The screen goes through pause, stop and destroy in this order, as it does when it
        // closes.
        list.pause().stop().destroy()
        val shown = time.text.toString()
        // Sleeping 1.5 s and then idling the main looper lets any update posted in the meantime
        // reach the view. If the text is unchanged, the countdown no longer writes to it.
        Thread.sleep(1500)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(shown, time.text.toString())
    }

    private fun started(activity: android.app.Activity, cls: Class<*>): Intent {
        // nextStartedActivity takes the next intent from Robolectric's queue of started
        // activities. Each call therefore sees a different start, and the class name must match.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return intent
    }

    /** A paid own round of a goods, answered wrong: its money stays in the play. */
    private fun wrongRound(token: String, goodsId: String, tokenHelp: String = "") {
        // With tokenHelp set, the order is placed and the round is answered through the help
        // endpoints with both tokens. Without it, the user's own endpoints are used.
        val order = (if (tokenHelp.isEmpty()) api().getGoodsOrderAli(token, goodsId, "0")
                else api().getGoodsOrderAliHelp(token, tokenHelp, goodsId, "0")).blockingFirst().data.order_number
        // The order is marked paid directly through Backend, with no payment screen, before the
        // game of the round is fetched.
        Backend.markPaid(order)
        val topic = api().getGame(token, tokenHelp, goodsId, 2).blockingFirst().data
        // The topic's id and through_id from getGame tie the answer to this round, and the order
        // number ties it to the paid order.
        if (tokenHelp.isEmpty()) api().answer(token, "9", topic.id.toString(), order, topic.through_id).blockingFirst()
        else api().answer2(token, tokenHelp, "9", topic.id.toString(), goodsId, order, topic.through_id, 2).blockingFirst()
    }

    @Test
    fun j11GoodsDetailOpensFromFeedShowsStockAndShakesIntoOwnGoods() {
        TestSupport.setUp()
        TestSupport.login("13911000011")
        val main = home()
        val vp = main.get().findViewById<ViewPager>(R.id.vp_goods_list)
        // instantiateItem hands back the fragment that the pager holds for page 0, whose view
        // carries the up-slide button.
        val page = vp.adapter!!.instantiateItem(vp, 0) as Fragment
        page.view!!.findViewById<View>(R.id.iv_up_slide).performClick()
        val intent = started(main.get(), GoodsInfoActivity::class.java)
        // The home screen is paused and stopped, as it is while the detail screen covers it.
        main.pause().stop()

        val info = Robolectric.buildActivity(GoodsInfoActivity::class.java, intent).setup().get()
        // The bean read back from the intent is the one the feed passed on. The expected stock and
        // end time therefore come from the same data the screen shows.
        val bean = intent.getSerializableExtra(ConsKey.GOODS_INFO) as GoodsInfoBean.DataBean
        assertEquals("限20件", info.findViewById<TextView>(R.id.tv_limit_count).text.toString())
        assertEquals("余${bean.current_stock}件", info.findViewById<TextView>(R.id.tv_surplus_count).text.toString())
        assertEquals("距离结束：", info.findViewById<TextView>(R.id.tv_goods_start_end_time).text.toString())
        // The number of whole days left is found by integer division, so an end 3.5 days away
        // gives 3. The wait also needs at least one whole day to be left.
        val days = (bean.end_time.toLong() * 1000 - System.currentTimeMillis()) / Cons.ONE_DAY_MILLISECOND
        TestSupport.waitUntil("countdown") { info.findViewById<TextView>(R.id.tv_day).text.toString() == days.toString() && days > 0 }
        // Robolectric's WebView shadow records the data of the last loadDataWithBaseURL call, so
        // the loaded HTML can be checked without rendering it.
        assertTrue(shadowOf(info.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL.data.contains("长续航"))

        TestSupport.shake(info)
        // A shake on the detail of goods 1, while logged in, must start SysActivity with "1" as
        // the goods id.
        assertEquals("1", started(info, SysActivity::class.java).getStringExtra(ConsKey.GOODS_ID))

        val scroll = info.findViewById<View>(R.id.scrollView)
        // All three events share one down time, t. The two moves after the down at y 100 make a
        // 300 px downward pull on the scroll view, after which the screen must be finishing.
        val t = SystemClock.uptimeMillis()
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 100f, MotionEvent.ACTION_MOVE to 100f, MotionEvent.ACTION_MOVE to 400f))
            scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 50f, y, 0))
        assertTrue(info.isFinishing)
    }

    @Test
    fun j11ShakeOnDetailChecksLoginPermissionAndStart() {
        TestSupport.setUp()
        val token = TestSupport.login("13911000012")
        // The fourth argument picks the feed list. Entry 0 of list 4 serves as the goods whose
        // sale has not started.
        val notStarted = api().getAllGoodsInfo(token, 1, 1, 4).blockingFirst().data[0]
        // No seed goods is closed to shaking, so the feed's entry for goods 1 is marked so.
        val noShuai = api().getAllGoodsInfo(token, 1, 1, 1).blockingFirst().data[0].apply { is_shuai = 0 }
        // Each case gets its own detail screen. The shake must show that case's toast and must
        // start nothing.
        for ((bean, toast) in listOf(notStarted to "抢购未开始", noShuai to "无权限")) {
            val c = Robolectric.buildActivity(GoodsInfoActivity::class.java,
                    Intent().putExtra(ConsKey.GOODS_INFO, bean as java.io.Serializable)).setup()
            TestSupport.shake(c.get())
            assertTrue(ShadowToast.showedToast(toast))
            assertEquals(null, shadowOf(c.get()).nextStartedActivity)
            c.pause()
        }
        // After setUp is called again, the shake on the same not-started goods must lead to
        // LoginActivity instead of its toast. The login check is therefore met before the
        // start-time check.
        TestSupport.setUp()
        val c = Robolectric.buildActivity(GoodsInfoActivity::class.java,
                Intent().putExtra(ConsKey.GOODS_INFO, notStarted as java.io.Serializable)).setup()
        TestSupport.shake(c.get())
        started(c.get(), LoginActivity::class.java)
    }

    @Test
    fun j11DetailCountdownStopsWithThePage() {
        TestSupport.setUp()
        val bean = api().getAllGoodsInfo(TestSupport.login("13911000013"), 1, 1, 1).blockingFirst().data[0]
        val c = Robolectric.buildActivity(GoodsInfoActivity::class.java, Intent().putExtra(ConsKey.GOODS_INFO, bean as java.io.Serializable)).setup()
        val second = c.get().findViewById<TextView>(R.id.tv_second)
        // The wait lets the first tick show before the screen is closed, so stopsWithTheScreen
        // compares against a value the countdown has already written.
        TestSupport.waitUntil("countdown") { second.text.isNotEmpty() }
        stopsWithTheScreen(c, second)
    }

    @Test
    fun j19AnswerGetMoneyListsTag16OpensRunningGoodsAndHeroMarkJumpsHome() {
        TestSupport.setUp()
        val token = TestSupport.login("13911000019")
        // Nickname, head picture and checkOwnerIndex for goods 2 are all set through the API
        // before the home screen loads, so its user-info request returns them.
        api().modifyNickname(token, "答题达人").blockingFirst()
        api().updateUserHeadPic(token, "/files/head1.png").blockingFirst()
        api().checkOwnerIndex(token, "2").blockingFirst()
        val main = home()
        TestSupport.waitUntil("user info") { Cons.user_name == "答题达人" && Cons.hero_start == 2 }
        main.get().findViewById<View>(R.id.iv_index_answer_get_money).performClick()
        val intent = started(main.get(), AnswerGetMoneyActivity::class.java)
        main.pause()

        val answer = Robolectric.buildActivity(AnswerGetMoneyActivity::class.java, intent).setup().get()
        val rv = answer.findViewById<RecyclerView>(R.id.rv_answer_money_goods_list)
        // Tag 16 holds two goods: row 0 is running, shown by its going view, and row 1 has not
        // started yet.
        TestSupport.waitUntil("tag 16 goods") { rv.adapter!!.itemCount == 2 }
        val going = row(rv, 0).findViewById<View>(R.id.cl_answer_money_going)
        assertEquals(View.VISIBLE, going.visibility)
        assertEquals(View.GONE, row(rv, 1).findViewById<View>(R.id.cl_answer_money_going).visibility)
        // The expected hours are the whole hours until goods 4 starts, by integer division. A
        // start 5 h 40 min away reads 5小时.
        val start = api().getAllGoodsInfo(token, 1, 1, 4).blockingFirst().data[0].start_time.toLong() * 1000
        assertTrue(row(rv, 1).findViewById<TextView>(R.id.tv_answer_money_goods_time_not_going).text
                .startsWith("${(start - System.currentTimeMillis()) / Cons.ONE_HOUR_MILLISECOND}小时"))
        // A tap on the running row must open SysActivity for goods 2 and close the answer screen.
        going.performClick()
        val sys = started(answer, SysActivity::class.java)
        assertEquals("2", sys.getStringExtra(ConsKey.GOODS_ID))
        assertTrue(answer.isFinishing)

        // A second answer screen is built from the same intent, because the first one is already
        // finishing.
        val again = Robolectric.buildActivity(AnswerGetMoneyActivity::class.java, intent).setup().get()
        again.findViewById<View>(R.id.cl_user_center_hero_mark).performClick()
        assertTrue(again.isFinishing)
        // Home is resumed after the hero mark closes the answer screen. Its pager must then stand
        // on page 1.
        main.resume()
        assertEquals(1, main.get().findViewById<ViewPager>(R.id.vp_goods_list).currentItem)
    }

    @Test
    fun j19AFailedPageIsAskedForAgainOnTheNextScroll() {
        TestSupport.setUp()
        TestSupport.login("13911000119")
        // The backend's tag_goods_list call is set failing with 1. The finally block sets it back
        // to 0 even if the wait throws, so later tests get answers.
        Backend.setFailing("tag_goods_list", 1)
        try {
            val rv = Robolectric.buildActivity(AnswerGetMoneyActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.rv_answer_money_goods_list)
            // The list's scroll listener, as a drag down to the list's end calls it.
            val listener = RecyclerView::class.java.getDeclaredField("mScrollListener").apply { isAccessible = true }.get(rv) as RecyclerView.OnScrollListener
            // Each poll replays a 10 px scroll followed by the idle state. The wait passes only
            // once a request after the failed one is answered and the list holds two items.
            TestSupport.waitUntil("the page after a failed answer") {
                listener.onScrolled(rv, 0, 10)
                listener.onScrollStateChanged(rv, RecyclerView.SCROLL_STATE_IDLE)
                rv.adapter!!.itemCount == 2
            }
        } finally {
            Backend.setFailing("tag_goods_list", 0)
        }
    }

    @Test
    fun answerMoneyRowsCountDownTheirOwnItemUntilTheScreenGoes() {
        // now is in Unix seconds, the unit that tagGoods takes.
        val now = System.currentTimeMillis() / 1000
        val adapter = AnswerMoneyAdapter(R.layout.item_answer_money,
                mutableListOf(tagGoods(now - 60, now + 3), tagGoods(now - 60, now + 3600), tagGoods(null, null)), screen)
        // ending is bound only to item 0. recycled is bound to item 0 and then to item 1, so it
        // must follow item 1 and stop counting item 0.
        val ending = rebound(adapter, 0)
        val recycled = rebound(adapter, 0, 1)
        // About 3 s later, item 0's row must switch to its ended status.
        TestSupport.waitUntil("the end of the first goods") { text(ending, R.id.tv_answer_money_goods_status) == "活动已结束" }
        val time = text(recycled, R.id.tv_answer_money_goods_time)
        // The recycled row's time text changing shows that its countdown runs. Its status must
        // still be item 1's running one, not item 0's ended one.
        TestSupport.waitUntil("the recycled row's next second") { text(recycled, R.id.tv_answer_money_goods_time) != time }
        assertEquals("正在进行中...", text(recycled, R.id.tv_answer_money_goods_status))
        // With start and end both missing, the row shows zero hours and minutes instead of a
        // countdown.
        assertEquals("0小时0分  后开始", text(rebound(adapter, 2), R.id.tv_answer_money_goods_time_not_going))

        // The second half checks the real screen, whose rows' countdown must stop once that screen
        // is destroyed.
        TestSupport.setUp()
        TestSupport.login("13911000119")
        val list = Robolectric.buildActivity(AnswerGetMoneyActivity::class.java).setup()
        val rv = list.get().findViewById<RecyclerView>(R.id.rv_answer_money_goods_list)
        TestSupport.waitUntil("tag 16 goods") { rv.adapter!!.itemCount == 2 }
        stopsWithTheScreen(list, row(rv, 0).findViewById(R.id.tv_answer_money_goods_time))
    }

    @Test
    fun j20AnswerGetPhoneListsTag18AndRunningItemJumpsHome() {
        TestSupport.setUp()
        TestSupport.login("13911000020")
        val main = home()
        main.pause()
        val phone = Robolectric.buildActivity(AnswerGetPhoneActivity::class.java).setup().get()
        val rv = phone.findViewById<RecyclerView>(R.id.rv_answer_phone_goods_list)
        TestSupport.waitUntil("tag 18 goods") { rv.adapter!!.itemCount == 2 }
        assertEquals("智能手表", row(rv, 1).findViewById<TextView>(R.id.tv_answer_phone_goods_name).text.toString())
        row(rv, 1).findViewById<View>(R.id.cl_answer_phone_going).performClick()
        assertTrue(phone.isFinishing)
        main.resume()
        assertEquals(2, main.get().findViewById<ViewPager>(R.id.vp_goods_list).currentItem)
    }

    @Test
    fun answerPhoneRowsCountDownTheirOwnItemUntilTheScreenGoes() {
        val now = System.currentTimeMillis() / 1000
        val adapter = AnswerPhoneAdapter(R.layout.item_answer_phone,
                mutableListOf(tagGoods(now - 60, now + 3600), tagGoods(now + 7200, now + 9000), tagGoods(null, null)), screen)
        // The holder is bound to item 0 and then to item 1. After 1.5 s and an idle it must show
        // item 1's start countdown, not item 0's running time.
        val recycled = rebound(adapter, 0, 1)
        Thread.sleep(1500)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(text(recycled, R.id.tv_answer_phone_goods_time).endsWith("后开始"))
        assertEquals("0小时0分  后开始", text(rebound(adapter, 2), R.id.tv_answer_phone_goods_time))

        TestSupport.setUp()
        TestSupport.login("13911000120")
        val list = Robolectric.buildActivity(AnswerGetPhoneActivity::class.java).setup()
        val rv = list.get().findViewById<RecyclerView>(R.id.rv_answer_phone_goods_list)
        TestSupport.waitUntil("tag 18 goods") { rv.adapter!!.itemCount == 2 }
        stopsWithTheScreen(list, row(rv, 0).findViewById(R.id.tv_answer_phone_goods_time))
    }

    @Test
    fun j26ParticipantsListTotalsAndHeadsOpenOwnOrFriendsGoods() {
        TestSupport.setUp()
        val token = TestSupport.login("13911000026")
        api().modifyNickname(token, "甩客26").blockingFirst()
        // checkOwnerIndex for goods 1 is called before the screen opens, so that this user can
        // appear among goods 1's ongoing players.
        api().checkOwnerIndex(token, "1").blockingFirst()
        // GOODS_ID goes in as an Int extra here, while the bill and archives screens below take it
        // as a String.
        val users = Robolectric.buildActivity(GoodsUserActivity::class.java, Intent().putExtra(ConsKey.GOODS_ID, 1)).setup().get()
        val ongoing = users.findViewById<RecyclerView>(R.id.rv_goods_user_ongoing)
        TestSupport.waitUntil("ongoing players") { ongoing.adapter!!.itemCount >= 2 }
        // The ongoing total must read the list size followed by 人, so 3 rows give 3人.
        assertEquals("${ongoing.adapter!!.itemCount}人", users.findViewById<TextView>(R.id.rv_goods_user_ongoing_total).text.toString())
        TestSupport.waitUntil("finished total") { users.findViewById<TextView>(R.id.rv_goods_user_success_total).text.endsWith("人") }
        // Names are read row by row, so the friend's and the user's own positions are found
        // without assuming the order the server returns them in.
        val names = (0 until ongoing.adapter!!.itemCount).map { row(ongoing, it).findViewById<TextView>(R.id.tv_ongoing_user_name).text.toString() }
        val friend = names.indexOf("小伙伴阿乐")
        val me = names.indexOf("甩客26")
        assertTrue(friend >= 0 && me >= 0)

        // A friend's head must open Sys1Activity and leave that friend's token in Cons.token_help.
        row(ongoing, friend).findViewById<View>(R.id.iv_ongoing_head_pic).performClick()
        started(users, Sys1Activity::class.java)
        assertEquals("friend-token-0001", Cons.token_help)
        // The user's own head must open SysActivity for goods 1 and close the list.
        row(ongoing, me).findViewById<View>(R.id.iv_ongoing_head_pic).performClick()
        assertEquals("1", started(users, SysActivity::class.java).getStringExtra(ConsKey.GOODS_ID))
        assertTrue(users.isFinishing)
    }

    /** The bill of goods 1 after one wrong round, with its refund confirmed [taps] times. */
    private fun billAndRefund(account: String, taps: Int): SysBillActivity {
        TestSupport.setUp()
        val token = TestSupport.login(account)
        wrongRound(token, "1")
        // ConsKey.SUCCESS is a global flag. It is set to 0 before the bill screen is built, so a
        // value left over from another test cannot change what the screen shows.
        ConsKey.SUCCESS = 0
        val bill = Robolectric.buildActivity(SysBillActivity::class.java,
                Intent().putExtra(ConsKey.GOODS_ID, "1").putExtra(ConsKey.ORDER_ID, 0)).setup().get()
        val button = bill.findViewById<TextView>(R.id.tv_bill_bottom_btn)
        // One paid wrong round makes the pay count 1 and the small-money total 1.00.
        TestSupport.waitUntil("bill") { bill.findViewById<TextView>(R.id.tv_bill_pay_count).text.toString() == "1" }
        assertEquals("1.00", bill.findViewById<TextView>(R.id.tv_bill_goods_total_small_money).text.toString())
        button.performClick()
        // getLatestDialog returns the dialog shown last, which here is the bill detail opened by
        // the bottom button.
        val detail = ShadowDialog.getLatestDialog()
        val rv = detail.findViewById<RecyclerView>(R.id.rv_bill_detail_recycle)
        TestSupport.waitUntil("bill detail") { rv.adapter!!.itemCount == 1 }
        // Each pass opens the refund confirmation and confirms it. With taps at 2, the second
        // confirmation must not pay again, as refundIsSentOnlyOnce checks.
        repeat(taps) {
            detail.findViewById<View>(R.id.tv_bill_detail_refund_btn).performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm_refund).performClick()
        }
        // After the refund, the screen must toast its success and finish.
        TestSupport.waitForToast("停甩结算成功，退款已发至红包")
        assertTrue(bill.isFinishing)
        return bill
    }

    /** The status text of a goods' bill, as SysActivity opens it. */
    private fun billStatus(goodsId: String, orderId: Int): String {
        ConsKey.SUCCESS = 0
        // The wait ends when the refund info line becomes visible, and whatever status text it
        // holds then is returned.
        val bill = Robolectric.buildActivity(SysBillActivity::class.java,
                Intent().putExtra(ConsKey.GOODS_ID, goodsId).putExtra(ConsKey.ORDER_ID, orderId)).setup().get()
        val info = bill.findViewById<TextView>(R.id.tv_refund_info)
        TestSupport.waitUntil("bill status") { info.visibility == View.VISIBLE }
        return info.text.toString()
    }

    @Test
    fun j27BillDetailRefundAndSettledBill() {
        billAndRefund("13911000027", 1)
        // Once refunded, goods 1's bill reopened for order 0 must report the settled status.
        assertEquals("您已停甩结算", billStatus("1", 0))
    }

    @Test
    fun billDetailRowRecycledFromARefundedOneIsNotStruckThrough() {
        // Row 0 has refund_money 1.00 and row 1 has -2.00. The holder is bound to row 0 first and
        // row 1 last.
        val rows = listOf("1.00", "-2.00").map { bean<BillDetail.DataBean>("""{"user_name":"u","pay_num":"1","refund_money":"$it"}""") }
        val row = rebound(BillDetailAdapter(R.layout.item_bill_detail, rows.toMutableList(), screen, 1), 0, 1)
        // After the last bind the row must show 已 赚 and keep no strike-through flag from the first
        // bind.
        assertEquals("已 赚", text(row, R.id.tv_item_bill_detail_type))
        assertEquals(0, row.findViewById<TextView>(R.id.tv_item_bill_detail_money).paintFlags and Paint.STRIKE_THRU_TEXT_FLAG)
    }

    @Test
    fun refundIsSentOnlyOnce() {
        billAndRefund("13911000028", 2)
        // Two confirmed taps must leave exactly one entry of red_type 4 among the user's red
        // packets.
        val reds = api().userRedList(Cons.token, 1, 30, 1).blockingFirst().data
        assertEquals(1, reds.count { it.red_type == 4 })
    }

    @Test
    fun j28ArchivesShowTipsRecordsFriendsAndHeroesAndShakeStartsRound() {
        TestSupport.setUp()
        val token = TestSupport.login("13911000128")
        api().checkOwnerIndex(token, "1").blockingFirst()
        api().checkOwnerIndex(token, "2").blockingFirst()
        // The friend account plays a wrong round of goods 1 with this user's token as the helper
        // token. The archives then hold one friend entry, as checked below.
        wrongRound("friend-token-0002", "1", token)
        ConsKey.SUCCESS = 0
        // The extras carry the goods type, direct price, name and purchase price. The name is
        // checked straight after setup, before any request answers.
        val archives = Robolectric.buildActivity(SysArchivesActivity::class.java, Intent().putExtra(ConsKey.GOODS_ID, "1")
                .putExtra(ConsKey.GOODS_TYPE, 1).putExtra(ConsKey.ZHI_GOU, "5.0").putExtra(ConsKey.GOODS_NAME, "蓝牙耳机")
                .putExtra(ConsKey.PURCHASE_PRICE, "5.00")).setup().get()
        assertEquals("蓝牙耳机", archives.findViewById<TextView>(R.id.tv_r_goods_name).text.toString())
        // The wait needs both the tip list to have items and the friend list to be shown.
        TestSupport.waitUntil("tips, records and friends") {
            archives.findViewById<RecyclerView>(R.id.rv_guangfangtishi).adapter!!.itemCount > 0 &&
                    archives.findViewById<View>(R.id.rv_friend).visibility == View.VISIBLE
        }
        assertEquals(1, archives.findViewById<RecyclerView>(R.id.rv_friend).adapter!!.itemCount)
        // row waits until the record list has laid out its first row.
        row(archives.findViewById(R.id.rv_shuai_dangan), 0)
        // AT_ONCE_PAY is cleared before the shake and must be 1 once the shake has closed the
        // archives. It is cleared again, so later tests start from 0.
        ConsKey.AT_ONCE_PAY = 0
        TestSupport.shake(archives)
        assertTrue(archives.isFinishing)
        assertEquals(1, ConsKey.AT_ONCE_PAY)
        ConsKey.AT_ONCE_PAY = 0

        // SUCCESS 1, together with goods 2, type 8 and USER_BONUS 1, must show the heroes' friend
        // ranking with at least two rows. SUCCESS is reset to 0 afterwards.
        ConsKey.SUCCESS = 1
        val hero = Robolectric.buildActivity(SysArchivesActivity::class.java, Intent().putExtra(ConsKey.GOODS_ID, "2")
                .putExtra(ConsKey.GOODS_TYPE, 8).putExtra(ConsKey.ZHI_GOU, "0.0").putExtra(ConsKey.GOODS_NAME, "保温杯")
                .putExtra(ConsKey.PURCHASE_PRICE, "0.00").putExtra(ConsKey.USER_BONUS, 1)).setup().get()
        TestSupport.waitUntil("hero ranking") { hero.findViewById<RecyclerView>(R.id.rv_hero_friend_ranking).adapter!!.itemCount >= 2 }
        assertEquals(View.VISIBLE, hero.findViewById<View>(R.id.tv_hero_friend_ranking).visibility)
        ConsKey.SUCCESS = 0
    }

    @Test
    fun archivesRecordRowsRecycledForOtherEntriesShowOnlyTheirOwn() {
        // Six records with different order_type, status, refund and help-failure values. Each bind
        // must leave every view only as the last record sets it.
        val records = listOf("""{"order_type":"1","status":"1","help_unlock_faile":[{"head_pic":""},{"head_pic":""}],"create_time":"1"}""",
                """{"order_type":"8","create_time":"1"}""", """{"order_type":"6","create_time":"1"}""",
                """{"order_type":"1","status":"3","refund_amount":"1.00","create_time":"1"}""",
                """{"order_type":"15","refund_amount":"1.00","create_time":"1"}""", """{"order_type":"2","status":"1","create_time":"1"}""")
        val adapter = HelpMeFriend2Adapter(R.layout.item_shuai_dangan, records.map { bean<HelpMeFriend.DataBean>(it) }.toMutableList(), screen)
        // The holder is bound to records 0 to 3 in turn and ends on the status 3 refund record.
        // The expected visibilities follow the order of the ids listed below.
        val won = rebound(adapter, 0, 1, 2, 3)
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE), listOf(R.id.ll_l_2, R.id.ll_help_unlock_fail_1,
                R.id.iv_head_pic_1, R.id.iv_image_1, R.id.iv_image_2).map { won.findViewById<View>(it).visibility })
        assertEquals("", text(won, R.id.tv_title_1_1))
        // The holder is bound to record 4 (order_type 15) and then to record 5 (order_type 2,
        // status 1).
        val failed = rebound(adapter, 4, 5)
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE), listOf(R.id.iv_head_pic_2, R.id.iv_image_1, R.id.iv_image_2).map { failed.findViewById<View>(it).visibility })
    }

    @Test
    fun archivesTipAndFriendRowsRecycledForOtherEntriesShowOnlyTheirOwn() {
        val tips = listOf("""{"type":"22","str1":"激活甩付","num":"5","str2":"星光值"}""", """{"type":"0","str1":"自己甩付3次后需好友助力"}""",
                """{"type":"21","str1":"单次甩付","num":"1.00","str2":"元"}""").map { bean<HelpSetting.DataBean>(it) }
        val adapter = HelpSettingAdapter(R.layout.item_guangfangtishi, tips, screen)
        // Tip 0 then tip 1 must leave only the 官方提醒 heading and tip 1's text, without tip 0's
        // number and unit.
        assertEquals(listOf("官方提醒", "自己甩付3次后需好友助力"), TestSupport.texts(rebound(adapter, 0, 1)))
        // Tip 1 then tip 2 must show tip 2's three parts, without the heading left over from tip
        // 1.
        assertEquals(listOf("单次甩付", "1.00", "元"), TestSupport.texts(rebound(adapter, 1, 2)))
        val friends = listOf("""{"num":"5","type":1}""", """{"num":"0","type":0}""").map { bean<BWSFriend.DataBean>(it) }
        // A friend with num 0 and type 0, bound after one with num 5, must leave the add count
        // empty.
        assertEquals("", text(rebound(HelpMeFriendAdapter(R.layout.item_help_me, friends, screen), 0, 1), R.id.tv_add_count))
    }

    @Test
    fun archivesTellTheListOfEveryRecord() {
        TestSupport.setUp()
        val token = TestSupport.login("13911000228")
        api().checkOwnerIndex(token, "1").blockingFirst()
        wrongRound("friend-token-0002", "1", token)
        val c = Robolectric.buildActivity(SysArchivesActivity::class.java, Intent().putExtra(ConsKey.GOODS_ID, "1")
                .putExtra(ConsKey.GOODS_TYPE, 1).putExtra(ConsKey.ZHI_GOU, "5.0").putExtra(ConsKey.GOODS_NAME, "蓝牙耳机")
                .putExtra(ConsKey.PURCHASE_PRICE, "5.00")).create() // the records arrive on a later idle
        val rv = c.get().findViewById<RecyclerView>(R.id.rv_shuai_dangan)
        // TestSupport.announcedRows is attached to the adapter before loading starts. Its count is
        // read after the load and must equal itemCount.
        val announced = TestSupport.announcedRows(rv.adapter!!)
        // The screen is started only now, after the counter is in place, so every record arrives
        // while it is counting.
        c.start().resume().visible()
        TestSupport.waitUntil("records") { rv.adapter!!.itemCount > 0 }
        assertEquals(rv.adapter!!.itemCount, announced())
    }

    /** A finished once-to-end goods (5) of a new user, and its order screen. */
    private fun orderScreen(account: String, withAddress: Boolean): OrderDetailActivity {
        TestSupport.setUp()
        val token = TestSupport.login(account)
        // checkOwnerThrough and an Ali order on goods 5 prepare the new user's order. This order
        // is never marked paid through Backend.
        api().checkOwnerThrough(token, "5").blockingFirst()
        api().getGoodsOrderAli(token, "5", "0").blockingFirst()
        if (withAddress) {
            // Two addresses are added, the first with the flag "1" and the second with "0". j29
            // later picks the second one, 李四.
            api().addAddress("张三", "13700000000", "浙江", "杭州", "西湖区", "文三路 1 号", "1", token).blockingFirst()
            api().addAddress("李四", "13700000001", "江苏", "南京", "鼓楼区", "中山路 2 号", "0", token).blockingFirst()
        }
        val order = Robolectric.buildActivity(OrderDetailActivity::class.java, Intent().putExtra(ConsKey.GOODS_DETAIL_SOURCE, 1)
                .putExtra(ConsKey.GOODS_ID, 5).putExtra(ConsKey.ORDER_ID, 0)).setup().get()
        // The title reads 提交订单 while the screen shows a form to submit, not an existing order.
        TestSupport.waitUntil("order form") { order.findViewById<TextView>(R.id.tv_title).text.toString() == "提交订单" }
        return order
    }

    @Test
    fun j29OrderWithPickedAddressThenCancel() {
        val order = orderScreen("13911000029", true)
        order.findViewById<View>(R.id.tb_order_detail_default_address).performClick()
        // The address button starts AddressListActivity for a result, and Robolectric records its
        // intent and request code.
        val pick = shadowOf(order).nextStartedActivityForResult
        assertEquals(AddressListActivity::class.java.name, pick.intent.component!!.className)
        val list = Robolectric.buildActivity(AddressListActivity::class.java, pick.intent).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.rv_address_list)
        TestSupport.waitUntil("addresses") { rv.adapter!!.itemCount == 2 }
        row(rv, 1).findViewById<View>(R.id.ll_item_address_row).performClick()
        // The list's result code and intent are handed to the order screen by hand, because the
        // two activities were built separately.
        shadowOf(order).receiveResult(pick.intent, shadowOf(list).resultCode, shadowOf(list).resultIntent)
        assertEquals("李四", order.findViewById<TextView>(R.id.tb_order_detail_name).text.toString())

        // Submitting must toast 订单提交成功, after which the same screen shows the order detail with
        // the status 待发货.
        order.findViewById<View>(R.id.tb_order_detail_submit).performClick()
        TestSupport.waitForToast("订单提交成功")
        val status = order.findViewById<TextView>(R.id.tb_order_detail_status)
        TestSupport.waitUntil("order detail") { status.text.toString() == "待发货" }
        // order_id is read from the API, so that the bill of this order can be opened.
        val orderId = api().getOrderInfo(Cons.token, 5, 0, 1).blockingFirst().data.order_id
        assertEquals("完成任务，您已换购", billStatus("5", orderId))
        assertEquals("李四", order.findViewById<TextView>(R.id.tb_order_detail_name).text.toString())
        // Cancel asks for confirmation in a dialog, and confirming it must turn the status into
        // 已取消.
        order.findViewById<View>(R.id.tb_order_detail_cancel).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm_order_refund).performClick()
        TestSupport.waitUntil("cancelled") { status.text.toString() == "已取消" }

        // A fresh order screen for goods 5 must load the cancelled order and hide its cancel
        // button, and that order's bill must then read 已结算退款.
        val again = Robolectric.buildActivity(OrderDetailActivity::class.java, Intent().putExtra(ConsKey.GOODS_DETAIL_SOURCE, 1)
                .putExtra(ConsKey.GOODS_ID, 5).putExtra(ConsKey.ORDER_ID, 0)).setup().get()
        val s = again.findViewById<TextView>(R.id.tb_order_detail_status)
        TestSupport.waitUntil("cancelled order") { s.text.toString() == "已取消" }
        assertEquals(View.GONE, again.findViewById<View>(R.id.tb_order_detail_cancel).visibility)
        assertEquals("已结算退款", billStatus("5", orderId))
    }

    @Test
    fun orderFormNeedsAddressAndIsSubmittedOnce() {
        val bare = orderScreen("13911000129", false)
        // Without addresses, the form shows the no-address view and refuses to submit with a
        // toast. The API then reports order_id 0.
        assertEquals(View.VISIBLE, bare.findViewById<View>(R.id.tb_order_detail_none_address).visibility)
        bare.findViewById<View>(R.id.tb_order_detail_submit).performClick()
        assertTrue(ShadowToast.showedToast("请填写收货地址！"))
        assertEquals(0, api().getOrderInfo(Cons.token, 5, 0, 1).blockingFirst().data.order_id)

        val order = orderScreen("13911000130", true)
        // Two taps arrive before the first answer. The second must be turned away with 订单已提交！
        // while the first still succeeds.
        order.findViewById<View>(R.id.tb_order_detail_submit).performClick()
        order.findViewById<View>(R.id.tb_order_detail_submit).performClick()
        TestSupport.waitForToast("订单已提交！")
        TestSupport.waitForToast("订单提交成功")
    }

    @Test
    fun j34LockWindowFindFriendNeedsProfileAndBackGoesHome() {
        TestSupport.setUp()
        // With an empty name and head picture, the find-friend button must refuse with its
        // no-permission toast.
        Cons.user_name = ""
        Cons.user_head_pic = ""
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        // getActivityInfo throws NameNotFoundException when the activity is not in the manifest,
        // so this line checks that LockWindowActivity is declared.
        app.packageManager.getActivityInfo(android.content.ComponentName(app, LockWindowActivity::class.java), 0)
        val lock = Robolectric.buildActivity(LockWindowActivity::class.java).setup().get()
        lock.findViewById<View>(R.id.rl_lock_window_find_friend_lock).performClick()
        assertTrue(ShadowToast.showedToast("           无权限\n请设置头像和昵称"))
        // Back on the lock window must start MainActivity with GOODS_ID 0. The -1 is only the
        // default for a missing extra.
        lock.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals(0, started(lock, MainActivity::class.java).getIntExtra(ConsKey.GOODS_ID, -1))
    }
}
