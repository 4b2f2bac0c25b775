/*
 * Runs the home screen: a ViewPager of goods pages, a left drawer with the star ranking and star
 * log, and a right drawer with the user's orders, friends and red-packet records. init builds
 * adapters over list fields that the activity keeps for its whole life. Loaders fetch pages
 * through RetrofitHelper, append into those lists and notify the adapters. Most loaders share one
 * pattern: a status flag set to 1 blocks re-entry, page 1 clears the list, and the flag returns to
 * 0 only after a full page arrives, so a short page stops paging until onResume resets the
 * counters. Drawer, lifecycle and page callbacks post PlayerByIndex events, with -1 to stop
 * playback or the current index to resume it, while EventBus subscriptions receive auth codes and
 * drawer requests.
 */
package com.dorrovio.shuaishuaile.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Handler
import android.support.constraint.ConstraintLayout
import android.support.v4.view.ViewPager
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.ClipboardManager
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dorrovio.shuaishuaile.App
import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.adapter.FriendHeadAdapter
import com.dorrovio.shuaishuaile.adapter.FriendShuaiAdapter
import com.dorrovio.shuaishuaile.adapter.GoodsListAdapter
import com.dorrovio.shuaishuaile.adapter.GoodsShowAdapter
import com.dorrovio.shuaishuaile.adapter.ReceivedRedAdapter
import com.dorrovio.shuaishuaile.adapter.StarGoodsAdapter
import com.dorrovio.shuaishuaile.adapter.StarLogAdapter
import com.dorrovio.shuaishuaile.adapter.StarRankingAdapter
import com.dorrovio.shuaishuaile.adapter.UnReceivedRedAdapter
import com.dorrovio.shuaishuaile.adapterlistener.MyDrawerListener
import com.dorrovio.shuaishuaile.adapterlistener.MyOnPageChangeListener
import com.dorrovio.shuaishuaile.bean.GoodsShow
import com.dorrovio.shuaishuaile.bean.netbean.BaseRequest
import com.dorrovio.shuaishuaile.bean.netbean.FriendBean
import com.dorrovio.shuaishuaile.bean.netbean.GoodsInfoBean
import com.dorrovio.shuaishuaile.bean.netbean.StarGoodsBean
import com.dorrovio.shuaishuaile.bean.netbean.StarLogBean
import com.dorrovio.shuaishuaile.bean.netbean.StarRanking
import com.dorrovio.shuaishuaile.bean.netbean.UserInfoBean
import com.dorrovio.shuaishuaile.bean.netbean.UserRed
import com.dorrovio.shuaishuaile.cons.Cons
import com.dorrovio.shuaishuaile.cons.ConsKey
import com.dorrovio.shuaishuaile.eventbus.AliAuth
import com.dorrovio.shuaishuaile.eventbus.ChakanMingXi
import com.dorrovio.shuaishuaile.eventbus.PlayerByIndex
import com.dorrovio.shuaishuaile.eventbus.UserStarLog
import com.dorrovio.shuaishuaile.eventbus.WxAuth
import com.dorrovio.shuaishuaile.fragment.GoodsListFragment
import com.dorrovio.shuaishuaile.net.RetrofitHelper
import com.dorrovio.shuaishuaile.net.RxSchedulers
import com.dorrovio.shuaishuaile.utils.AliPayUtils
import com.dorrovio.shuaishuaile.utils.CommonUtil
import com.dorrovio.shuaishuaile.utils.DateTimeUtils
import com.dorrovio.shuaishuaile.utils.GestureHelper
import com.dorrovio.shuaishuaile.utils.HelpUtils
import com.dorrovio.shuaishuaile.utils.ImageUtils
import com.dorrovio.shuaishuaile.utils.OtherSdk
import com.dorrovio.shuaishuaile.utils.ShakeManager
import com.dorrovio.shuaishuaile.utils.SoundUtils
import com.dorrovio.shuaishuaile.utils.Sp
import com.dorrovio.shuaishuaile.view.GodLightView
import com.dorrovio.shuaishuaile.view.MyDialog
import com.dorrovio.shuaishuaile.view.RecyclerViewCornerRadius
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref
import kotlinx.android.synthetic.main.activity_main.*

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import timber.log.Timber

/**
 * The Disposable returned by each subscribe call is not kept, which this suppression allows, so
 * requests are not cancelled when the activity closes.
 *
 * Wires every control on the home screen. setListener reads shakeManager and the four adapters,
 * which are lateinit, so they must be assigned before it runs or Kotlin throws
 * UninitializedPropertyAccessException.
 */
@Suppress("LocalVariableName", "PrivatePropertyName")
@SuppressLint("CheckResult")
class MainActivity : BaseActivity() {

    /**
     * Built in initAdapter over goodsInfos itself, so appending to that list and calling
     * notifyDataSetChanged is how new goods pages reach the ViewPager.
     */
    private lateinit var goodsListAdapter: GoodsListAdapter
    private lateinit var starGoodsAdapter: StarGoodsAdapter
    /**
     * Shared with goodsListAdapter. It is cleared only when a successful response arrives while
     * pageGoods is still 1, so any later page appends.
     */
    var goodsInfos = ArrayList<GoodsInfoBean.DataBean>()
    /**
     * Index of the selected ViewPager page, written by onPageSelected and by the jumps in
     * getAllGoodsInfo, onResume and toHeroProduct. Drawer close and onResume pass it to
     * playByIndex to resume that page's video.
     */
    var goodsListIndex = 0
    /**
     * Last valid index of goodsInfos, recomputed after each append. For example, 60 loaded goods
     * give 59.
     */
    private var goodsCount: Int = 0
    /**
     * Adapter for the order list in the right drawer, backed by goodsShows.
     */
    private lateinit var goodsShowAdapter: GoodsShowAdapter
    //主人气榜
    private var friendBeans = ArrayList<FriendBean.DataBean>()
    /**
     * Bound to friendBeans. Its click handler tells the placeholder entry apart from real friends
     * by id -1.
     */
    private lateinit var friendHeadAdapter: FriendHeadAdapter
    /**
     * Starts at 1 and moves up only after a page of exactly rowsMainFriend (30) or more entries.
     * onResume sets it back to 1.
     */
    private var pageMainFriend = 1// 全部会员的显示页
    private var rowsMainFriend = 30
    /**
     * Orders loaded so far across pages. markOrder reads and rewrites the is_help flag of its
     * entries, and Cons.user_goods_total takes its size.
     */
    private var goodsShows = ArrayList<GoodsShow.DataBean>()
    private var pageOrder = 1// 订单显示页
    private var rowsOrder = 30
    /**
     * Backing list of unReceivedRedAdapter (request type 1), loaded 15 rows at a time. Its size
     * also decides whether tv_push_record_today_info shows.
     */
    internal var money_push_data_today = java.util.ArrayList<UserRed.DataBean>()
    internal var pageToday = 1
    private var rowsToday = 15
    /**
     * Backing list of receivedRedAdapter (request type 2). Page 1 clears it even when the page is
     * empty.
     */
    private var money_push_data_yesterday = ArrayList<UserRed.DataBean>()
    internal var pageYesterday = 1
    private var rowsYesterday = 15
    /**
     * Re-entry guards for the two red-packet loaders: 0 lets a request start, and 1 means a
     * request is running or the last page was reached. Auth callbacks and onResume set statusToday
     * back to 0.
     */
    internal var statusToday = 0
    internal var statusYesterday = 0
    /**
     * Same 0/1 guard for getUserStartGoodsList. A short page, an empty page, a failed status or a
     * network error all leave it at 1.
     */
    private var statusOrder = 0// 订单的加载状态
    /**
     * First assigned in init. setAuthInfo replaces it with a non-cancelable gift dialog, and the
     * auth callbacks dismiss whichever instance is current.
     */
    lateinit var authDialog: MyDialog
    /**
     * Started in onResume and stopped in onPause. setListener attaches MainShakeListener to it.
     */
    private lateinit var shakeManager: ShakeManager
    /**
     * Ranking entries from the fourth onward. The first three of page 1 go into the fixed top1 to
     * top3 views instead.
     */
    private val datasFriend = ArrayList<StarRanking.DataBean>()
    /**
     * Assigned only in setStarRanking on page 1. A later page calls notifyDataSetChanged on it,
     * which relies on page 1 having arrived first.
     */
    private lateinit var starRankingAdapter: StarRankingAdapter
    /**
     * Guard for getStarRanking. Unlike the main friend guard it is reset on a network error, so
     * the next scroll to the end retries.
     */
    private var statusFriend: Int = 0
    private var statusMainFriend = 0// 全部会员的加载状态
    private var pageFriend = 1
    private var rowsFriend = 30
    /**
     * Goods paging. A request by goods id sends page 0 and row 0 instead, and leaves pageGoods
     * unchanged.
     */
    private var pageGoods = 1
    private var rowsGoods = 30
    /**
     * Guard for getAllGoodsInfo. It is set back to 0 as soon as a response arrives, and set to 1
     * again when a short page marks the end.
     */
    private var statusGoods: Int = 0
    /**
     * Star log paging. showStarLog resets starLogStatus but leaves starLogPage alone, so reopening
     * the log asks for the page after the last full one.
     */
    private var starLogPage = 1
    private var starLogRows = 30
    private var starLogStatus = 0//0 未加载  1 加载中
    /**
     * Texts shown as a short toast when the matching list rests at its end. Each loader switches
     * its text from "加载中" to "加载完毕" once a short or empty page arrives.
     */
    private var downLoadStatusToday = "加载中"
    private var downLoadStatusYesterday = "加载中"
    private var downLoadOrderStatus = "加载中"

    /**
     * Adapter for rv_push_record_yesterday. Its click handler opens showReceivedRedDetail for the
     * entry.
     */
    private lateinit var receivedRedAdapter: ReceivedRedAdapter
    /**
     * Adapter for rv_zd over money_push_data_today. It is internal, so classes in the same module
     * can reach it.
     */
    internal lateinit var unReceivedRedAdapter: UnReceivedRedAdapter
    private var starLogData = ArrayList<StarLogBean.DataBean>()
    private var starLogStatusStr = "加载中"
    private var starGoodsData = ArrayList<StarGoodsBean.DataBean>()
    private var starGoodsPage = 1
    /**
     * Page size 3: a response with fewer than 3 items marks the star goods list complete, and
     * exactly 3 moves to the next page.
     */
    private var starGoodsRows = 3
    private var starGoodsStatus: Int = 0
    private var starGoodsStatusStr = "加载中"
    /**
     * Passed to playByIndex while a drawer is open. goodsListIndex is passed again on close.
     */
    // 停止所有视频播放
    internal val STOP_ALL_VIDEO = -1
    private var friendDownLoadStatus = "加载中"
    /**
     * Target translationX for the next toggle of rv_zd. It holds rv_zd's width while the list is
     * on screen and 0 while it is pushed out. showPushRecordTodayInfo reads it to pick which
     * controls to show.
     */
    private var todayRecordX: Float = 0.toFloat()
    /**
     * position is rewritten on every scroll frame. oldPosition is copied from it when a drag
     * starts. Their starting values differ so the first idle does not count as standing still.
     */
    var position: Int = -1
    var oldPosition: Int = -2
    /**
     * True for 2000 ms after a back press with both drawers closed. A second press in that window
     * exits the app.
     */
    private var isExit: Boolean = false
    /**
     * Pages through goods lazily: settling one before the end asks for the next page, and
     * re-dragging the last page without moving asks again with next=1.
     */
    private var myOnPageChangeListener = object : MyOnPageChangeListener() {
        override fun onPageScrollStateChanged(state: Int) {
            // Captures the page at the start of a drag so the idle branch can tell a real page
            // change from a bounce.
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {//滑动中。此时position记录了当前位置
                oldPosition = position
            }
            if (state == ViewPager.SCROLL_STATE_IDLE) {//滑动结束
                // With 30 loaded goods, settling on index 28 requests the next page.
                // getAllGoodsInfo's guard drops the call if a request is running or the last page
                // was reached.
                if (position == goodsInfos.size - 2) {//滑动到倒数第二个
                    getAllGoodsInfo(0, 0)
                } else if (position == oldPosition) {//原地停留
                    // Index 0 is excluded so a one-item list does not keep requesting. With next=1
                    // the response moves the pager to the first new item.
                    if (position != 0 && position == goodsInfos.size - 1) {//如果是最后一个，且不是第一个
                        getAllGoodsInfo(0, 1)
                    }
                } else {
                }
            }
        }

        // ViewPager reports the left-most visible page here. Keeping it in position lets the idle
        // check compare pages without waiting for onPageSelected.
        override fun onPageScrolled(index: Int, positionOffset: Float, positionOffsetPixels: Int) {
            position = index
        }

        override fun onPageSelected(index: Int) {
            super.onPageSelected(index)
            goodsListIndex = index
            // Writing the id into the activity's own intent lets onResume re-select this goods
            // after another screen returns, because onResume reads GOODS_ID from the same intent.
            intent.putExtra(ConsKey.GOODS_ID, goodsInfos[goodsListIndex].id)
            playByIndex(index)
        }
    }



    /**
     * Order matters: initAdapter assigns the adapters before anything notifies them, and
     * shakeManager is assigned before setListener reads it. Registering with EventBus here is
     * undone in onDestroy.
     */
    override fun init() {
        initAdapter()

        authDialog = MyDialog(activity)
        shakeManager = ShakeManager(activity)
        // Only logs whether a navigation bar exists. No state depends on it.
        Timber.e(CommonUtil.isNavigationBarExist(activity).toString())
        EventBus.getDefault().register(this)

        ImageUtils.loadCircle(activity, R.drawable.default_head_pic_3, findViewById<ImageView>(R.id.iv_user_head_from_main))
        ImageUtils.loadCircle(activity, R.drawable.default_head_pic_3, findViewById<ImageView>(R.id.iv_top1))
        ImageUtils.loadCircle(activity, R.drawable.default_head_pic_3, findViewById<ImageView>(R.id.iv_top2))
        ImageUtils.loadCircle(activity, R.drawable.default_head_pic_3, findViewById<ImageView>(R.id.iv_top3))
        ImageUtils.loadCircle(activity, R.mipmap.magnet, findViewById<ImageView>(R.id.iv_index_user_code))
        loadHead(null, findViewById<ImageView>(R.id.iv_user_head_from_menu))

        loadHead(null, findViewById<ImageView>(R.id.iv_user_head_from_star))

        // type 0 with next 0 loads the first paged batch of rowsGoods (30) goods.
        getAllGoodsInfo(0, 0)
        getStarGoodsList()

        // For a logged-out user the code icon is given the same size on both sides, from
        // HelpUtils.dip(this, 50).
        if (!HelpUtils.isLogin()) {
            val lp = findViewById<ImageView>(R.id.iv_index_user_code).layoutParams
            lp.height = HelpUtils.dip(this, 50)
            lp.width = HelpUtils.dip(this, 50)
            findViewById<ImageView>(R.id.iv_index_user_code).layoutParams = lp
        }


        // post defers the animation until after layout, when width is measured. Moving rv_zd right
        // by its own width pushes it out of view, which matches todayRecordX starting at 0.
        findViewById<RecyclerView>(R.id.rv_zd).post {
            findViewById<RecyclerView>(R.id.rv_zd).animate().translationX(findViewById<RecyclerView>(R.id.rv_zd).width.toFloat())
        }

    }


    /**
     * Each adapter gets the field list itself, not a copy made here. The loaders therefore mutate
     * those fields in place and never reassign them, so the adapters keep seeing the current data.
     */
    private fun initAdapter() {
        goodsListAdapter = GoodsListAdapter(supportFragmentManager,goodsInfos )
        vp_goods_list.adapter = goodsListAdapter

        //设置viewPager 预加载页数
        vp_goods_list.offscreenPageLimit = 5

        goodsShowAdapter = GoodsShowAdapter(R.layout.item_menu_goods_info, goodsShows, activity)
        rv_goods_status.layoutManager = LinearLayoutManager(activity)
        rv_goods_status.adapter = goodsShowAdapter
        friendHeadAdapter = FriendHeadAdapter(R.layout.item_friend, friendBeans, activity)
        rv_friend.layoutManager = LinearLayoutManager(activity)
        rv_friend.adapter = friendHeadAdapter

        starGoodsAdapter = StarGoodsAdapter(R.layout.item_star_goods, starGoodsData, activity)
        // Horizontal with reverseLayout true, so the first star goods is drawn at the right edge
        // and later ones extend left.
        val starGoodsLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, true)
        rv_star_goods.layoutManager = starGoodsLayoutManager
        rv_star_goods.adapter = starGoodsAdapter

        unReceivedRedAdapter = UnReceivedRedAdapter(R.layout.item_unreceived_red, money_push_data_today, activity)
        rv_zd.layoutManager = LinearLayoutManager(activity)
        rv_zd.adapter = unReceivedRedAdapter
        rv_zd.isFocusableInTouchMode = false
        rv_zd.isFocusable = false


        // Yesterday's list starts empty. userMoneyPushRecordYesterday runs only from this list's
        // scroll listener.
        receivedRedAdapter = ReceivedRedAdapter(R.layout.item_received_red, money_push_data_yesterday, activity)
        rv_push_record_yesterday.layoutManager = LinearLayoutManager(activity)
        rv_push_record_yesterday.adapter = receivedRedAdapter
    }


    /**
     * 获取明星商品列表
     */
    @SuppressLint("CheckResult")
    private fun getStarGoodsList() {
        // The flag stays 1 after a short or empty page. Only the error handler puts it back to 0,
        // and setStarGoodsList does so after a full page.
        if (starGoodsStatus == 0) {
            starGoodsStatus = 1
            RetrofitHelper.create().getStarGoodsList(Cons.token, starGoodsPage, starGoodsRows).compose(RxSchedulers.ioToMain()).subscribe({ response ->
                if (BaseRequest.success(response.status)) {
                    // An empty first page hides the whole star goods section. Later empty pages
                    // change nothing on screen.
                    if (starGoodsPage == 1 && (response.data == null || response.data.isEmpty())) {
                        ll_star_goods.visibility = View.GONE
                    }
                    // Only non-empty data reaches setStarGoodsList. An empty page therefore leaves
                    // starGoodsStatus at 1 and no more pages are asked for.
                    if (response.data != null && !response.data.isEmpty()) setStarGoodsList(response.data)
                }
            }, { throwable ->
                starGoodsStatus = 0
            })
        }
    }

    /**
     * 设置明星商品列表
     */
    private fun setStarGoodsList(data: List<StarGoodsBean.DataBean>) {
        // Page 1 replaces the list. Later pages append, so notifyDataSetChanged redraws everything
        // loaded so far.
        if (starGoodsPage == 1) {
            starGoodsData.clear()
        }
        starGoodsData.addAll(data)
        starGoodsAdapter.notifyDataSetChanged()

        // With rows 3, a page of 2 sets "加载完毕" and keeps the guard at 1. A page of 3 moves to page
        // 2 and reopens the guard.
        if (data.size < starGoodsRows) {
            starGoodsStatusStr = "加载完毕"
        } else {
            starGoodsPage++
            starGoodsStatus = 0
        }
    }
    /**
     * 获取主人气榜
     */
    private fun getFriend() {
        // Each onResume calls this after resetting page and guard for a logged-in user. The scroll
        // listener on rv_friend loads later pages.
        if (statusMainFriend == 0) {
            statusMainFriend = 1
            RetrofitHelper.create().friend(Cons.token, pageMainFriend, rowsMainFriend).compose(RxSchedulers.ioToMain()).subscribe({ response ->
                if (BaseRequest.success(response.status)) {
                    if (response.data != null && response.data.size > 0) {
                        if (pageMainFriend == 1) {
                            friendBeans.clear()
                            // On page 1 the placeholder entry with id -1 goes in before real
                            // friends, so the real entries start at adapter position 1.
                            friendBeans.add(getAdFriend())
                            iv.visibility = View.VISIBLE
                            rv_friend.visibility = View.VISIBLE
                            tv_friend_num.visibility = View.VISIBLE
                            // Rounds the top corners of rv_friend by HelpUtils.dip(this, 30) each.
                            // The decoration is added on each page-1 load.
                            val cornerRadius = RecyclerViewCornerRadius(rv_friend)
                            cornerRadius.setCornerRadius(HelpUtils.dip(this, 30), HelpUtils.dip(this, 30), 0, 0)
                            rv_friend.addItemDecoration(cornerRadius)
                        }
                        friendBeans.addAll(response.data)
                        if (friendBeans != null && friendBeans.size > 0) {
                            // Heights are raw pixels. For example, the placeholder plus 3 friends
                            // gives 4 × 153 = 612. Beyond 5 entries the list is capped at 800 and
                            // scrolls.
                            if (friendBeans.size > 5) {
                                rv_friend.layoutParams.height = 800//主人气榜超过5个时固定高度
                            } else {
                                rv_friend.layoutParams.height = friendBeans.size * 153//153为单项高度
                            }
                            rv_friend.adapter!!.notifyDataSetChanged()
                            // The counter text comes from the response's info field, not from the
                            // list size.
                            tv_friend_num.text = response.info
                        }
                        // Only a page of at least 30 reopens the guard. A shorter page, an empty
                        // page or an error leaves statusMainFriend at 1 until onResume resets it.
                        if (response.data.size >= rowsMainFriend) {
                            pageMainFriend++
                            statusMainFriend = 0
                        }
                    }
                }
            }, { throwable -> throwable.printStackTrace() })
        }
    }
    //首页广告位
    private fun getAdFriend(): FriendBean.DataBean {
        // Only id is set, to -1, and the rest of the entry keeps the defaults of DataBean's
        // constructor. The friend click handler uses the -1 to open AnswerGetPhoneActivity.
        val adFriend = FriendBean.DataBean()
        adFriend.id = -1
        return adFriend
    }
    /**
     * 获取明星值排行榜
     */
    private fun getStarRanking() {
        if (statusFriend == 0) {
            statusFriend = 1
            RetrofitHelper.create().getStarRanking("", pageFriend, rowsFriend).compose(RxSchedulers.ioToMain()).subscribe({ response ->
                if (response != null && BaseRequest.success(response.status)) {
                    if (response.data != null && response.data.size > 0) {
                        setStarRanking(response)
                    }
                }
            }, { throwable -> throwable.printStackTrace(); statusFriend = 0 })
        }
    }
    /**
     * 设置明星值排行榜
     */
private fun setStarRanking(response: StarRanking) {
        // Page 1 splits the response. For example, 30 entries put indices 0 to 2 into the fixed
        // top views and 27 into datasFriend, and the adapter is rebuilt with a header view. Later
        // pages append whole.
        if (pageFriend == 1) {
            datasFriend.clear()
            for (i in response.data.indices) {
                val item = response.data[i]
                when (i) {
                    0 -> {
                        ImageUtils.loadCircle(activity, item.head_pic, iv_top1)
                        tv_name_top1.text = item.name
                        tv_star_top1.text = item.star_value.toString()
                    }
                    1 -> {
                        ImageUtils.loadCircle(activity, item.head_pic, iv_top2)
                        tv_name_top2.text = item.name
                        tv_star_top2.text = item.star_value.toString()
                    }
                    2 -> {
                        ImageUtils.loadCircle(activity, item.head_pic, iv_top3)
                        tv_name_top3.text = item.name
                        tv_star_top3.text = item.star_value.toString()
                    }
                    else -> {
                    }
                }
            }
            for (i in response.data.indices) {
                if (i > 2) {
                    datasFriend.add(response.data[i])
                }
            }
            // A new adapter is bound on every page-1 load, so notifyDataSetChanged on later pages
            // reaches the adapter that rv_star_ranking currently shows.
            starRankingAdapter = StarRankingAdapter(R.layout.item_star_ranking, datasFriend, activity)
            starRankingAdapter.addHeaderView(View.inflate(activity, R.layout.view_headview, null))
            starRankingAdapter.isHeaderViewAsFlow
            rv_star_ranking.layoutManager = LinearLayoutManager(activity)
            rv_star_ranking.adapter = starRankingAdapter
        } else {
            datasFriend.addAll(response.data)
            starRankingAdapter.notifyDataSetChanged()
        }
        // Rows 30: a full page moves pageFriend on and reopens the guard, and anything shorter
        // sets "加载完毕" and keeps it closed.
        if (response.data.size < rowsFriend) {
            friendDownLoadStatus = "加载完毕"
        } else {
            pageFriend++
            statusFriend = 0
        }
    }

    /**
     * type 0 pages through the catalogue with pageGoods and rowsGoods. A positive type carries a
     * goods id from onResume or toHeroProduct and sends page 0 and row 0. next=1 moves the pager
     * to the first item of the batch just appended.
     */
    private fun getAllGoodsInfo(type: Int, next: Int) {
        if (statusGoods == 0) {
            statusGoods = 1
            var page = if (type > 0) {
                0
            } else {
                pageGoods
            }
            var row = if (type <= 0) {
                rowsGoods//30个视频
            } else {
                0
            }
            RetrofitHelper.create().getAllGoodsInfo(Cons.token, page, row, type)
                    .compose(RxSchedulers.ioToMain()).subscribe(
                            {
                                // Reopened before the data is handled. The last-page branch below
                                // may close it again for good.
                                statusGoods = 0
                                if (it != null) {
                                    val status = it.status
                                    if (status == BaseRequest.SUCCESS) {
                                        if (it.data != null && it.data.size > 0) {
                                            // 第一页 清空数据
                                            if (pageGoods == 1) {
                                                goodsInfos.clear()
                                            }
                                            goodsInfos.addAll(it.data)
                                            goodsCount = goodsInfos.size - 1
                                            goodsListAdapter.notifyDataSetChanged()
                                            // Any type above 1, such as a goods id, jumps to the
                                            // last appended item and starts its video. A type of
                                            // exactly 1 takes neither this jump nor the page step
                                            // below.
                                            if (type > 1) {
                                                goodsListIndex = goodsCount
                                                goodsListAdapter.getItem(goodsListIndex)
                                                findViewById<ViewPager>(R.id.vp_goods_list).setCurrentItem(goodsListIndex, true)
                                                playByIndex(goodsListIndex)
                                            }

                                            // Example: after a second batch the list holds 60
                                            // items, so goodsCount is 59 and the index is 59 + 1 -
                                            // 30 = 30, the first item of the new batch.
                                            if (next == 1) {
                                                goodsListIndex = goodsCount + 1 - rowsGoods
                                                goodsListAdapter.getItem(goodsListIndex)
                                                findViewById<ViewPager>(R.id.vp_goods_list).setCurrentItem(goodsListIndex, true)
                                                playByIndex(goodsListIndex)
                                            }
                                            // The cut-off is rowsGoods - 1 = 29. A page of 29 or
                                            // 30 moves to the next page, and 28 or fewer closes
                                            // statusGoods, which also blocks later goods-id
                                            // requests.
                                            if (type == 0) {
                                                if (it.data.size < rowsGoods - 1) {
                                                    // 这个是最后一页，不再获取
                                                    statusGoods = 1
                                                } else {
                                                    pageGoods += 1
                                                }
                                            }
                                        }
                                    }
                                }
                            }, {
                        // A network error reopens the guard so the next scroll or resume can
                        // retry.
                        it.printStackTrace()
                        statusGoods = 0
                    })
        }
    }


    /**
     * When logged out, the star user block is hidden and no request is made. The success handler
     * fills the user, star and auth views from the same DataBean.
     */
    fun getUserInfo() {
        if (HelpUtils.isLogin()) {
            findViewById<ConstraintLayout>(R.id.ll_star_user_info).visibility = View.VISIBLE
            RetrofitHelper.create().getUserInfo(Cons.token)
                    .compose(RxSchedulers.ioToMain()).subscribe(
                            {
                                setUserInfo(it.data)
                                setStarInfo(it.data)
                                setAuthInfo(it.data)
                                // Clipboard matching runs only once the user's Alipay auth flag is
                                // 1.
                                if (it.data.auth_ali == 1) {
                                    matching()
                                }
                                ImageUtils.loadCircle(activity, it.data.head_pic, findViewById<ImageView>(R.id.iv_user_head_from_main))
                            }, GetUserInfoErrorHandler
                    )
        } else {
            findViewById<ConstraintLayout>(R.id.ll_star_user_info).visibility = View.GONE
        }
    }

    /**
     * Reads the clipboard through android.text.ClipboardManager, whose text is null when nothing
     * is copied. It acts only on a correctly signed five-field share string.
     */
    private fun matching() {
        if (HelpUtils.isLogin()) {
            val clipboardManager = activity.getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            val text = clipboardManager.text

            if (text != null) {
                if (text.isNotEmpty() && text.length > 0) {
                    // Accepted only when checkShareSign passes, there are exactly 5 fields and the
                    // first is the expected marker. Fields 1 to 3 are type, share token and goods id.
                    val list = text.split("|")

                    if (checkShareSign(list)) {
                        if (list.isNotEmpty() && list.size == 5) {
                            if (list[0] == "HPHSSL") {
                                val type = list[1]
                                val shareToken = list[2]
                                val goodsId = list[3]

                                // The user must have both a name and a head picture. Then video
                                // stops, a sound plays and the sharer's info is fetched, and
                                // MatchingResultConsumer gets the clipboard and goods id to
                                // finish.
                                if (!Cons.user_name.isNullOrEmpty() && !Cons.user_head_pic.isNullOrEmpty()) {
                                    playByIndex(STOP_ALL_VIDEO)
                                    SoundUtils.play(R.raw.matching)
                                    RetrofitHelper.create().getShareUserInfo(shareToken)
                                            .compose(RxSchedulers.ioToMain()).subscribe(MatchingResultConsumer(this, type, clipboardManager, goodsId), MatchingErrorHandler)
                                } else {
                                    showToast("           有小伙伴邀请\n请设置头像和昵称")
                                }
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Copies server values into the right drawer and into Cons fields. Several Cons fields change
     * only when the new value is non-empty, so old values survive blank responses.
     */
    private fun setUserInfo(userInfo: UserInfoBean.DataBean) {
        if (userInfo.money != null && userInfo.money.isNotEmpty() && userInfo.money.toDouble() > 0) {
            findViewById<TextView>(R.id.tv_push_money_total).text = userInfo.money.toString()
            // The tip appears only while the toggle button does not read "未提红包". exitBy2Click and
            // PushRecordToggleClickListener work with that same text.
            if (findViewById<TextView>(R.id.tv_push_money_btn).text != "未提红包") {
                findViewById<ImageView>(R.id.tv_user_info_total_money_tip).visibility = View.VISIBLE
            }
        } else {
            findViewById<ImageView>(R.id.tv_user_info_total_money_tip).visibility = View.GONE
            findViewById<TextView>(R.id.tv_push_money_total).text = "0.00"
        }

        Cons.hero_start = userInfo.hero_goods_id
        // A null or "0" end time leaves the earlier hero_end_time and hero_mark_num in place.
        // hero_start is overwritten every time.
        if (userInfo.hero_end_time != null && userInfo.hero_end_time != "0") {
            Cons.hero_end_time = userInfo.hero_end_time
            Cons.hero_mark_num = userInfo.hero_mark_num
        }

        findViewById<TextView>(R.id.tv_goods_count).text = userInfo.goods_num.toString() + "件商品"
        findViewById<TextView>(R.id.tv_goods_count_btn).text = userInfo.goods_num.toString() + "件商品"

        loadHead(userInfo.head_pic, findViewById<ImageView>(R.id.iv_user_head_from_menu))

        //数据换绑
        Cons.get_name_pic_from = userInfo.get_name_pic_from
        Cons.get_red_permission = userInfo.get_red_permission
        Cons.auth_wx = userInfo.auth_wx
        Cons.auth_ali = userInfo.auth_ali

        if (!userInfo.name.isNullOrEmpty()) {
            Cons.user_name = userInfo.name
        }

        if (!userInfo.head_pic.isNullOrEmpty()) {
            Cons.user_head_pic = userInfo.head_pic
        }
        // A real picture and any name other than "无名氏" show the name and force get_name_pic_from
        // to 0. The head and name taps then open EditUserInfoActivity instead of starting auth.
        if (!userInfo.head_pic.isNullOrEmpty() && userInfo.name != "无名氏") {
            findViewById<TextView>(R.id.tv_user_name).text = userInfo.name
            Cons.get_name_pic_from = 0
        }
        // 1 selects WeChat. 2 and every other value select Alipay, so an unknown pay_type is
        // stored as 2.
        when (userInfo.pay_type) {
            1 -> {
                Cons.payment_type = 1
                findViewById<ImageView>(R.id.iv_pay_icon).setImageDrawable(resources.getDrawable(R.drawable.ic_pay_wx))
            }
            2 -> {
                Cons.payment_type = 2
                findViewById<ImageView>(R.id.iv_pay_icon).setImageDrawable(resources.getDrawable(R.drawable.ic_pay_ali))
            }
            else -> {
                Cons.payment_type = 2
                findViewById<ImageView>(R.id.iv_pay_icon).setImageDrawable(resources.getDrawable(R.drawable.ic_pay_ali))
            }
        }

        if (!TextUtils.isEmpty(userInfo.province)) {
            findViewById<TextView>(R.id.tv_address).text = userInfo.province
        }
    }

    /**
     * Fills the left drawer's star header and stores star_value in Cons.user_star_value. It then
     * shows or hides the two rank tips from the update flag.
     */
    private fun setStarInfo(userInfo: UserInfoBean.DataBean) {
        loadHead(userInfo.head_pic, findViewById<ImageView>(R.id.iv_user_head_from_star))
        // rank is inserted into a fixed sentence, for example rank 7 reads "小伙伴排名：第7名！".
        findViewById<TextView>(R.id.tv_ranking).text = "小伙伴排名：第" + userInfo.rank + "名！"
        findViewById<TextView>(R.id.tv_star_value).text = userInfo.star_value.toString()
        findViewById<TextView>(R.id.tv_star_use_total).text = userInfo.star_value_total_out
        Cons.user_star_value = userInfo.star_value
        // When the flag is "0", the server's value goes to Sp. is_update_star_value() rereads Sp, so
        // the tips below follow the value just stored.
        if (Cons.is_update_star_value() == "0") {
            Sp.getInstance().putString(ConsKey.IS_UPDATE_STAR_VALUE, userInfo.is_update_star_value.toString())
        }
        if (Cons.is_update_star_value() == "1") {
            findViewById<ImageView>(R.id.iv_index_rank_tips).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_star_ranking_log_tips).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.iv_index_rank_tips).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_star_ranking_log_tips).visibility = View.GONE
        }
    }

    /**
     * auth_type 1 handles WeChat and 2 handles Alipay, and any other value does nothing. The gift
     * dialog opens only while that provider's auth flag is 0 and no auth dialog is showing.
     */
    private fun setAuthInfo(userInfo: UserInfoBean.DataBean) {
        when (userInfo.auth_type) {
            1 -> {
                //1是微信
                if (userInfo.auth_wx == 0) {
                    // The new dialog replaces authDialog and cannot be cancelled. Tapping its
                    // bottom sets the bind flag to 1 and starts WeChat auth, whose code comes back
                    // through wxAuthCallback.
                    if (!authDialog.isShowing) {
                        val view = View.inflate(activity, R.layout.dialog_new_user_gift, null)
                        authDialog = MyDialog(activity, view)
                        authDialog.setCancelable(false)
                        if (!authDialog.isShowing) {
                            SoundUtils.play(R.raw.hong)
                            authDialog.show()
                        }
                        val ll_bottom = view.findViewById<LinearLayout>(R.id.ll_new_user_gift_bottom)
                        ll_bottom.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                Cons.set_bind(1)
                                OtherSdk.wxAuth(activity)
                            }
                        })
                    }
                }
            }
            2 -> {
                //2是支付宝
                if (userInfo.auth_ali == 0) {
                    // Same flow for Alipay. The code returns through aliAuthCallback, which sends
                    // Cons.is_bind() with it.
                    if (!authDialog.isShowing) {
                        val view = View.inflate(activity, R.layout.dialog_new_user_gift, null)
                        authDialog = MyDialog(activity, view)
                        authDialog.setCancelable(false)
                        if (!authDialog.isShowing) {
                            SoundUtils.play(R.raw.hong)
                            authDialog.show()
                        }
                        val ll_bottom = view.findViewById<LinearLayout>(R.id.ll_new_user_gift_bottom)
                        ll_bottom.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                Cons.set_bind(1)
                                AliPayUtils.aliAuth(activity)
                            }
                        })
                    }
                }
            }
        }
    }


    /**
     * An empty auth code only shows a toast. On success the dialog closes, today's records reload
     * from page 1, user info refreshes, and the right drawer opens with rv_zd on screen.
     */
    @Subscribe
    fun aliAuthCallback(aliAuth: AliAuth) {
        if (aliAuth.authCode.length > 0) {
            RetrofitHelper.create().authAli(Cons.token, aliAuth.authCode, Cons.is_bind())
                .compose(RxSchedulers.ioToMain())
                .subscribe(Consumer { request ->
                    if (BaseRequest.success(request.status)) {
                        authDialog.dismiss()
                        showToast(request.info)
                        iv_index_user_tips.visibility = View.VISIBLE
                        pageToday = 1
                        statusToday = 0
                        userMoneyPushRecordToday()
                        getUserInfo()
                        drawer.openDrawer(Gravity.RIGHT)
                        // rv_zd is shown and todayRecordX takes its width, the same state that
                        // showPushRecordToday leaves after revealing the list.
                        rv_zd.animate().translationX(0f)
                        todayRecordX = rv_zd.width.toFloat()
                        showPushRecordTodayInfo();
                    } else {
                        showToast(request.info)
                    }
                }, Consumer<Throwable> { it.printStackTrace() })
        } else {
            showToast("授权失败,请确保安装了支付宝App")
        }
    }

    /**
     * Same as the Alipay callback except that no drawer opens and rv_zd stays where it is.
     */
    @Subscribe
    fun wxAuthCallback(wxAuth: WxAuth) {
        if (wxAuth.authCode.length > 0) {
            RetrofitHelper.create().authWx(Cons.token, wxAuth.authCode, Cons.is_bind())
                .compose(RxSchedulers.ioToMain())
                .subscribe(Consumer { request ->
                    if (BaseRequest.success(request.status)) {
                        authDialog.dismiss()
                        showToast(request.info)
                        iv_index_user_tips.visibility = View.VISIBLE
                        pageToday = 1
                        statusToday = 0
                        userMoneyPushRecordToday()
                        getUserInfo()
                    } else {
                        showToast(request.info)
                    }
                }, Consumer<Throwable> { it.printStackTrace() })
        } else {
            showToast("授权失败,请确保安装了微信App")
        }
    }

    /**
     * setIntent swaps in the new intent, so the GOODS_ID lookup in onResume sees the extra that
     * brought the activity back.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
    }

    /**
     * Request type 1. Page 1 replaces the list and toggles the empty hint, and later pages append.
     * Any short page, empty page, failed status or network error leaves statusToday at 1.
     */
    internal fun userMoneyPushRecordToday() {
        if (statusToday == 0) {
            statusToday = 1

            RetrofitHelper.create().userRedList(Cons.token, pageToday, rowsToday, 1)
                .compose(RxSchedulers.ioToMain())
                .subscribe(Consumer { red ->

                    if (BaseRequest.success(red.status)) {
                        if (red.data != null && red.data.size > 0) {
                            if (pageToday == 1) {
                                money_push_data_today.clear()
                                money_push_data_today.addAll(red.data)
                                unReceivedRedAdapter.notifyDataSetChanged()

                                if (money_push_data_today.size > 0) {
                                    tv_push_record_today_info.visibility = View.GONE
                                } else {
                                    tv_push_record_today_info.visibility = View.VISIBLE
                                }

                            } else {
                                money_push_data_today.addAll(red.data)
                                unReceivedRedAdapter.notifyItemChanged(money_push_data_today.size)
                            }
                            //加载完成
                            if (red.data.size < rowsToday) {
                                downLoadStatusToday = "加载完毕"
                            } else {
                                pageToday++
                                statusToday = 0
                            }
                        } else {
                            //加载完成
                            downLoadStatusToday = "加载完毕"
                        }
                    } else {
                        //加载完成
                        downLoadStatusToday = "加载完毕"
                    }
                }, Consumer<Throwable> { it.printStackTrace() })
        }
    }

    /**
     * Request type 2. Page 1 shows the section, toggles its empty placeholder and clears the list
     * even when the response is empty.
     */
    internal fun userMoneyPushRecordYesterday() {
        if (statusYesterday == 0) {
            statusYesterday = 1

            RetrofitHelper.create().userRedList(Cons.token, pageYesterday, rowsYesterday, 2)
                .compose(RxSchedulers.ioToMain())
                .subscribe(Consumer { red ->

                    if (BaseRequest.success(red.status)) {
                        if (pageYesterday == 1) {
                            if (red.data != null && red.data.size > 0) {
                                rv_push_record_yesterday_null.visibility = View.GONE
                            } else {
                                rv_push_record_yesterday_null.visibility = View.VISIBLE
                            }
                            ll_push_record_yesterday.visibility = View.VISIBLE
                            money_push_data_yesterday.clear()
                        }

                        if (red.data != null && red.data.size > 0) {
                            money_push_data_yesterday.addAll(red.data)
                            receivedRedAdapter.notifyDataSetChanged()
                            //加载完成
                            if (red.data.size < rowsYesterday) {
                                downLoadStatusYesterday = "加载完毕"
                            } else {
                                pageYesterday++
                                statusYesterday = 0
                            }
                        } else {
                            //加载完成
                            downLoadStatusYesterday = "加载完毕"
                        }
                    } else {
                        //加载完成
                        downLoadStatusYesterday = "加载完毕"
                    }
                }, Consumer<Throwable> { it.printStackTrace() })
        }
    }

    /**
     * Loads the user's orders 30 at a time. It merges them with the stored help-goods ids through
     * markOrder before refreshing the list.
     */
    private fun getUserStartGoodsList() {
        if (statusOrder == 0) {
            statusOrder = 1

            RetrofitHelper.create().userStartGoodsList(Cons.token, pageOrder, rowsOrder)
                .compose(RxSchedulers.ioToMain())
                .subscribe(Consumer { show ->
                    if (BaseRequest.success(show.status)) {
                        if (show.data != null && show.data.size > 0) {
                            if (pageOrder == 1) {
                                goodsShows.clear()
                            }
                            goodsShows.addAll(show.data)
                            if(tv_push_money_btn.visibility == View.GONE){
                                if(goodsShows != null && goodsShows.size > 0){
                                    tv_order_record.visibility = View.GONE
                                }else{
                                    tv_order_record.visibility = View.VISIBLE
                                }
                            }else{
                                tv_order_record.visibility = View.GONE
                            }

                            // Counts only the orders loaded so far, so with more than 30 orders
                            // this grows as the user scrolls.
                            Cons.user_goods_total = goodsShows.size
                            markOrder()

                            rv_goods_status.adapter!!.notifyDataSetChanged()

                            if (show.data.size < rowsOrder) {
                                downLoadOrderStatus = "加载完毕"
                            } else {
                                pageOrder++
                                statusOrder = 0
                            }

                        } else {
                            //加载完成
                            downLoadOrderStatus = "加载完毕"
                        }
                    } else {
                        //加载完成
                        downLoadOrderStatus = "加载完毕"
                    }
                }, Consumer<Throwable> { it.printStackTrace() })
        }
    }

    /**
     * Merges the ids saved under IS_HELP_GOODS_ID with the loaded orders. Example: stored "12|34"
     * and orders 34 (is_help 0) and 56 (is_help 1) mark 34 as helped and save "12|34|56".
     * LinkedHashSet keeps first-seen order and drops duplicates.
     */
    private fun markOrder() {
        val set : MutableSet<String> = LinkedHashSet();

        var order_str = Cons.is_help_goods_id()
        if(order_str != null && order_str.length > 0){
            set.addAll(order_str.split("|"))
        }

        for(i in 0 until goodsShows.size){
            if(goodsShows.get(i).is_help == 1){
                if(set.indexOf(goodsShows.get(i).goods_id.toString()) == -1){
                    set.add(goodsShows.get(i).goods_id.toString())
                }
            }else{
                // An order the server reports as not helped is still marked helped if its id is
                // already stored, so local marks win.
                if(set.indexOf(goodsShows.get(i).goods_id.toString()) != -1){
                    goodsShows.get(i).is_help = 1
                }
            }
        }
        // The user tip shows whenever any helped id is known, from storage or from the server.
        if(set.size > 0){
            iv_index_user_tips.visibility = View.VISIBLE
        }else{
            iv_index_user_tips.visibility = View.GONE
        }
        val join = set.joinToString(separator = "|")
        Sp.getInstance().putString(ConsKey.IS_HELP_GOODS_ID,join)
    }

    /**
     * Stops shake detection and video while hidden. The answer button slides left by twice its
     * width, and onResume brings it back to 0.
     */
    override fun onPause() {
        super.onPause()
        shakeManager.stop()
        //停止所有视频播放
        playByIndex(STOP_ALL_VIDEO)
        iv_index_answer_get_money.animate().translationX(iv_index_answer_get_money.width * -2f).start()
    }

    /**
     * Loaders leave their guards at 1 after a last page or a failure, so the resets here are what
     * make each return to this screen refresh the data.
     */
    override fun onResume() {
        super.onResume()
        iv_index_answer_get_money.animate().translationX(0f).start()
        shakeManager.start()
        if (HelpUtils.isLogin()) {
            pageMainFriend = 1// 页数还原
            statusMainFriend = 0// 状态还原
            getFriend()// 获取最新会员
            pageOrder = 1// 订单页数还原
            statusOrder = 0// 订单状态还原
            getUserStartGoodsList()// 获取最新订单
            pageToday = 1// 今日推送页数还原
            statusToday = 0// 今日推送状态还原
            userMoneyPushRecordToday()// 获取最新今日推送
        }
        getUserInfo()// 个人信息
        getStarRanking()// 星光排名
        // Video resumes only while the right drawer is closed. The drawer listener handles
        // playback while a drawer is open.
        if (drawer.isDrawerOpen(Gravity.RIGHT).not()) {
            playByIndex(goodsListIndex)
        }
        // A GOODS_ID of 0 or a missing one skips the lookup. The extra is not removed, so every
        // resume looks the goods up again.
        val goodsId = intent.getIntExtra(ConsKey.GOODS_ID, 0)
        if (goodsId > 0 && goodsInfos != null && goodsInfos.size > 0) {
            var goodsFound = false
            var index = 0
            // A linear search by id. When found, the pager jumps there. When not found, the id is
            // sent as type to getAllGoodsInfo, which appends the goods and jumps to it.
            for (bean in goodsInfos) {
                if (bean.id != goodsId) {
                    index++
                    continue
                }
                goodsFound = true
                goodsListIndex = index
                goodsListAdapter.getItem(goodsListIndex)
                vp_goods_list.setCurrentItem(goodsListIndex, true)
                break
            }
            if (!goodsFound)//  没有找到对应商品
                getAllGoodsInfo(goodsId,0)
            drawer.closeDrawer(Gravity.RIGHT)
        }
        // 开启抽屉
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        // A one-shot flag, cleared here so the right drawer opens with rv_zd showing only on the
        // first resume after it was set.
        if (ConsKey.SHOW_PUSH_INFO == 1) {
            ConsKey.SHOW_PUSH_INFO = 0
            drawer.openDrawer(Gravity.RIGHT)
            rv_zd.animate().translationX(0f)
            todayRecordX = rv_zd.width.toFloat()
            tv_order_record.visibility = View.GONE
            tv_push_money_btn.visibility = View.VISIBLE
            if (money_push_data_today.size > 0) {
                tv_push_record_today_info.visibility = View.GONE
            } else {
                tv_push_record_today_info.visibility = View.VISIBLE
            }
        }
        // A positive open_hero_product runs the same lookup as the GOODS_ID block, using the hero
        // goods id instead.
        if (Cons.open_hero_product > 0) {
            toHeroProduct()
        }
    }

    /**
     * Does nothing but clear open_hero_product when no goods are loaded yet. The id is cleared in
     * every case, so a request is tried at most once.
     */
    private fun toHeroProduct() {
        val goodsId = Cons.open_hero_product
        if (goodsId > 0 && goodsInfos != null && goodsInfos.size > 0) {
            var goodsFound = false
            var index = 0
            for (bean in goodsInfos) {
                if (bean.id != goodsId) {
                    index++
                    continue
                }
                goodsFound = true
                goodsListIndex = index
                goodsListAdapter.getItem(goodsListIndex)
                vp_goods_list.setCurrentItem(goodsListIndex, true)
                break
            }
            if (!goodsFound)//  没有找到对应商品
                getAllGoodsInfo(goodsId,0)
            drawer.closeDrawer(Gravity.RIGHT)
        }
        Cons.open_hero_product = 0
    }


    /**
     * Stops video again on stop, which also covers pauses that did not come through onPause.
     */
    override fun onStop() {
        super.onStop()
        playByIndex(STOP_ALL_VIDEO)
    }

    /**
     * Clearing scan_start_time restarts the 180-second browse timer used by
     * showUnreceivedRedDetail. The static isFirstLoad flag of GoodsListFragment is inverted on
     * each destroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        Cons.scan_start_time = "0"
        EventBus.getDefault().unregister(this)
        vp_goods_list.removeOnPageChangeListener(myOnPageChangeListener)
        GoodsListFragment.isFirstLoad = !GoodsListFragment.isFirstLoad
    }

    /**
     * Rebuilds the signed text from fields 2, 1 and 3 with fixed labels, appends a fixed salt and
     * compares the MD5 with field 4. Example: type "2", token "abc" and goods "15" sign
     * "tokenabcshareType2goodsId15" plus the salt. Any count other than 5 fails.
     */
    fun checkShareSign(fields: List<String>): Boolean {
        if (fields.size == 5) {
            val signedText = "token" + fields[2] + "shareType" + fields[1] + "goodsId" + fields[3]
            val sign = fields[4]
            // A plain string comparison, so the letter case of field 4 must match what
            // CommonUtil.getMD5 returns.
            return CommonUtil.getMD5(signedText + "SHARE_SIGN_SALT_PLACEHOLDER") == sign
        } else {
            return false
        }
    }

    /**
     * 获取星光记录
     */
    @SuppressLint("CheckResult")
    private fun getMemberStarLog() {
        // Only a network error reopens the guard. A failed status leaves starLogStatus at 1 until
        // showStarLog resets it.
        if (starLogStatus == 0) {
            starLogStatus = 1
            RetrofitHelper.create().getMemberStarLog(Cons.token, starLogPage, starLogRows)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe({
                        if (BaseRequest.success(it.status)) {
                            setMemberStarLog(it)
                        }
                    }, {
                        starLogStatus = 0
                    })
        }
    }

    /**
     * Page 1 clears the list and binds a new StarLogAdapter. More than 3 entries slide the summary
     * block up by its own width and fade it out, and 3 or fewer bring it back.
     */
    private fun setMemberStarLog(response: StarLogBean) {
        if (starLogPage == 1) {
            starLogData.clear()
            val adapter = StarLogAdapter(R.layout.item_star_log, starLogData, activity)
            rv_star_log.layoutManager = LinearLayoutManager(activity)
            rv_star_log.adapter = adapter
            if (null != response.data && response.data.size > 3) {
                ll_star_value_1.animate()
                        .translationY(ll_star_value_1.width * -1f)
                        .setDuration(500)
                        .alpha(0f)
                        .withEndAction({ ll_star_value_1.visibility = View.GONE })
                        .start()
            } else {
                ll_star_value_1.animate()
                        .translationY(0f)
                        .setDuration(500)
                        .alpha(1f)
                        .withStartAction({ ll_star_value_1.visibility = View.VISIBLE })
                        .start()
            }
        }
        // Later pages append and redraw through whatever adapter rv_star_log currently holds.
        starLogData.addAll(response.data)
        rv_star_log.adapter!!.notifyDataSetChanged()
        // 加载到最后一页了
        if (response.data.size < starLogRows) {
            starLogStatusStr = "加载完毕"
        } else {
            starLogPage++
            starLogStatus = 0
        }
    }

    /**
     * Slides the log panel in to 95% opacity and asks for the next page. The button text then
     * flips to "伙伴排名", and the click listener reads that text as the open or closed state.
     */
    private fun showStarLog(){
        ll_star_log.animate().translationY(0f).setDuration(500).alpha(0.95f).start()
        starLogStatus = 0
        getMemberStarLog()
        tv_star_ranking_log.text = "伙伴排名"
    }

    /**
     * Slides the panel down by three widths while it fades. Then it jumps to three widths above in
     * 1 ms, so the next showStarLog animates in from the top.
     */
    private fun hideStarLog(){
        tv_star_ranking_log.text = "星光记录"
        ll_star_log.animate().translationY(ll_star_log.width * 3f).setDuration(500).alpha(0f)
                .withEndAction({
                    ll_star_log.animate().translationY(ll_star_log.width * -3f).setDuration(1).alpha(0f).start()})
                .start()
    }

    /**
     * Animates to the stored target, then stores the other end. For example, from 0 it shows the
     * list and stores the width, and the next call hides it and stores 0.
     */
    internal fun showPushRecordToday() {
        rv_zd.animate().translationX(todayRecordX)
        todayRecordX = if (todayRecordX != 0f) 0f else rv_zd.width.toFloat()
        showPushRecordTodayInfo()
    }

    /**
     * When todayRecordX is 0 the list is hidden, and the totals, gift icon and money tip show.
     * Otherwise the push button, goods counts and empty-list hint show instead.
     */
    private fun showPushRecordTodayInfo(){
        if (todayRecordX == 0f) {
            tv_push_record_today_info.visibility = View.GONE
            // 用户中心调整下高度
            ll_user_center_bottom.setPadding(0, HelpUtils.dip(this, 50), 0, 0)
            tv_push_money_btn.visibility = View.GONE
            if (tv_push_money_btn.visibility == View.VISIBLE) {
                tv_order_record.visibility = View.GONE
            } else {
                if (goodsShows.size > 0) {
                    tv_order_record.visibility = View.GONE
                } else {
                    tv_order_record.visibility = View.VISIBLE
                }
            }
            tv_goods_count_car.visibility = View.GONE
            tv_goods_count_btn.visibility = View.GONE
            iv_user_info_gift.visibility = View.VISIBLE
            tv_push_money_total.visibility = View.VISIBLE
            tv_money_unit.visibility = View.VISIBLE
            // Compares with the "0.00" text that setUserInfo writes for zero or blank money.
            if (tv_push_money_total.text != "0.00") {
                tv_user_info_total_money_tip.visibility = View.VISIBLE
            } else {
                tv_user_info_total_money_tip.visibility = View.GONE
            }
        } else {
            tv_order_record.visibility = View.GONE
            tv_push_money_btn.visibility = View.VISIBLE
            tv_goods_count_car.visibility = View.VISIBLE
            tv_goods_count_btn.visibility = View.VISIBLE
            iv_user_info_gift.visibility = View.GONE
            tv_push_money_total.visibility = View.GONE
            tv_money_unit.visibility = View.GONE
            tv_user_info_total_money_tip.visibility = View.GONE
            if (money_push_data_today.size > 0) {
                tv_push_record_today_info.visibility = View.GONE
            } else {
                tv_push_record_today_info.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Attaches the click handlers for both drawers, the pager's page listener, and scroll
     * listeners that page each list when it rests at its end.
     */
    override fun setListener() {
        findViewById<TextView>(R.id.tv_push_money_btn).setOnClickListener(PushRecordToggleClickListener(this))

        findViewById<TextView>(R.id.tv_star_ranking_log).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val tvStarLog = findViewById<TextView>(R.id.tv_star_ranking_log)
                // The button text is the only record of whether the star log is open, so show and
                // hide always follow it.
                if (tvStarLog.text == "星光记录") {
                    showStarLog()
                } else {
                    hideStarLog()
                }
                // Writing "0" lets the next setStarInfo store the server's update flag again,
                // since it writes only while the stored flag is "0".
                Sp.getInstance().putString(ConsKey.IS_UPDATE_STAR_VALUE, "0")
                findViewById<ImageView>(R.id.iv_index_rank_tips).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_star_ranking_log_tips).visibility = View.GONE
            }
        })

        findViewById<ImageView>(R.id.iv_star_value_1).setOnClickListener(StarValueToggleListener(this))
        findViewById<LinearLayout>(R.id.iv_star_value_2).setOnClickListener(StarValueToggleAltListener(this))

        // Both the text and the pay icon open the same bottom sheet for choosing the payment
        // method.
        findViewById<TextView>(R.id.tv_def_pay).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                modifyPayType()
            }
        })
        findViewById<ImageView>(R.id.iv_pay_icon).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                modifyPayType()
            }
        })

        findViewById<ImageView>(R.id.iv_index_user_code).setOnClickListener(ClipboardShareClickListener(this))

        // 答题赚钱
        findViewById<ImageView>(R.id.iv_index_answer_get_money).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showAnswerGetMoney()
            }
        })

        // 点击展开收益记录
        findViewById<ImageView>(R.id.iv_zd).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showPushRecordToday()
            }
        });

        findViewById<ImageView>(R.id.iv_user_info_gift).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                showPushRecordToday()
            }
        })
        findViewById<TextView>(R.id.tv_push_money_total).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                showPushRecordToday()
            }
        })
        findViewById<TextView>(R.id.tv_money_unit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                showPushRecordToday()
            }
        })
        findViewById<ImageView>(R.id.tv_goods_count_car).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                showPushRecordToday()
            }
        })
        findViewById<TextView>(R.id.tv_goods_count_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                showPushRecordToday()
            }
        })

        // 摇一摇
        shakeManager.setShakeListener(MainShakeListener(this))

        // Logged-in users open the right drawer. Others go to LoginActivity.
        findViewById<RelativeLayout>(R.id.ll_user_info).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (HelpUtils.isLogin()) {
                    findViewById<DrawerLayout>(R.id.drawer).openDrawer(Gravity.RIGHT)
                } else {
                    startActivity(LoginActivity::class.java)
                }
            }
        })
        findViewById<RelativeLayout>(R.id.ll_star).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                findViewById<DrawerLayout>(R.id.drawer).openDrawer(Gravity.LEFT)
            }
        })
        findViewById<ImageView>(R.id.iv_setting).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (HelpUtils.isLogin()) {
                    startActivity(EditUserInfoActivity::class.java)
                } else {
                    startActivity(LoginActivity::class.java)
                    showToast(R.string.please_login)
                }
            }
        })

//         左滑菜单头像点击监听
        findViewById<ImageView>(R.id.iv_user_head_from_menu).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (HelpUtils.isLogin()) {

                    // Values 0, 1 and 2 are handled. Any other value makes the tap do nothing.
                    // Auth starts only while the matching auth flag is 0, and the bind flag is set to
                    // 0 before it starts.
                    when (Cons.get_name_pic_from) {
                        0 -> {
                            startActivity(EditUserInfoActivity::class.java)
                        }
                        1 -> {
                            if (Cons.auth_wx == 0) {
                                Cons.set_bind(0)
                                OtherSdk.wxAuth(activity)
                            }
                        }
                        2 -> {
                            if (Cons.auth_ali == 0) {
                                Cons.set_bind(0)
                                AliPayUtils.aliAuth(activity)
                            }
                        }
                    }
                } else {
                    startActivity(LoginActivity::class.java)
                    showToast(R.string.please_login)
                }
            }
        })
//         左滑菜单用户名点击监听
        findViewById<TextView>(R.id.tv_user_name).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (HelpUtils.isLogin()) {
                    // Same branching as the head picture tap above: 0 edits the profile, and 1 or
                    // 2 start WeChat or Alipay auth with bind set to 0.
                    when (Cons.get_name_pic_from) {
                        0 -> {
                            startActivity(EditUserInfoActivity::class.java)
                        }
                        1 -> {
                            if (Cons.auth_wx == 0) {
                                Cons.set_bind(0)
                                OtherSdk.wxAuth(activity)
                            }
                        }
                        2 -> {
                            if (Cons.auth_ali == 0) {
                                Cons.set_bind(0)
                                AliPayUtils.aliAuth(activity)
                            }
                        }
                    }
                } else {
                    startActivity(LoginActivity::class.java)
                    showToast(R.string.please_login)
                }
            }
        })

        // Closing any drawer resumes the current goods video, and opening any drawer stops all
        // video. The star menu also starts or stops its light animation, and hides the log on
        // close.
        findViewById<DrawerLayout>(R.id.drawer).addDrawerListener(object : MyDrawerListener() {
            override fun onDrawerClosed(drawerView: View) {
                when (drawerView.id) {
                    findViewById<LinearLayout>(R.id.menu_start).id -> {
                        findViewById<GodLightView>(R.id.godLightView).stopAnim()
                        hideStarLog()
                    }
                }
                playByIndex(goodsListIndex)
            }

            override fun onDrawerOpened(drawerView: View) {
                when (drawerView.id) {
                    findViewById<LinearLayout>(R.id.menu_start).id -> {
                        findViewById<GodLightView>(R.id.godLightView).startAnim()
                    }
                }
                playByIndex(STOP_ALL_VIDEO)
            }

            // Every state change unlocks the drawer again, undoing the lock set in onDrawerSlide
            // once the gesture settles.
            override fun onDrawerStateChanged(newState: Int) {
                findViewById<DrawerLayout>(R.id.drawer).setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
            }

            // A logged-out user sliding the user menu gets the drawer locked closed and is sent to
            // LoginActivity.
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                when (drawerView.id) {
                    findViewById<LinearLayout>(R.id.menu_user_info).id -> {
                        if (!HelpUtils.isLogin()) {
                            findViewById<DrawerLayout>(R.id.drawer).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                            startActivity(LoginActivity::class.java)
                        }
                    }
                }
            }
        })

        // 商品列表切换监听
        findViewById<ViewPager>(R.id.vp_goods_list).addOnPageChangeListener(myOnPageChangeListener)

        // 好友点击监听
        friendHeadAdapter.setOnItemClickListener { adapter, view, position ->
            val dataBean = friendBeans[position]
            // id -1 marks the placeholder from getAdFriend, which opens the answer screen. Any
            // other entry opens the friend dialog.
            if (dataBean.id == -1) {
                showAnswerGetPhone()
            } else {
                showFriend(friendBeans[position])
            }

        }

        // 收益记录-已到账
        receivedRedAdapter.setOnItemClickListener { adapter, view, position ->
            showReceivedRedDetail(money_push_data_yesterday[position])
        }

        // 收益记录-未到账
        unReceivedRedAdapter.setOnItemClickListener { adapter, view, position ->
            showUnreceivedRedDetail(money_push_data_today[position], position)
        }

        // 商品展示列表
        goodsShowAdapter.setOnItemClickListener { adapter, view, position ->
            val goodsId = goodsShows[position].goods_id
            val orderId = goodsShows[position].order_id
            // The goods id is passed as a string with the order id and source 1. The same source
            // value is used by the star goods click.
            val intent = Intent(activity, SysActivity::class.java)
            intent.putExtra(ConsKey.GOODS_ID, goodsId.toString())
            intent.putExtra(ConsKey.ORDER_ID, orderId)
            intent.putExtra(ConsKey.GOODS_DETAIL_SOURCE, 1)
            startActivity(intent)
        }

        // 侧滑星光关闭
        findViewById<ImageView>(R.id.iv_menu_star).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                findViewById<DrawerLayout>(R.id.drawer).closeDrawer(Gravity.LEFT)
            }
        })
        // 侧滑用户信息关闭
        findViewById<ImageView>(R.id.iv_menu_user_info).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                findViewById<DrawerLayout>(R.id.drawer).closeDrawer(Gravity.RIGHT)
            }
        })
        // 星光排行分页监听
        findViewById<RecyclerView>(R.id.rv_star_ranking).setOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Holds the direction of the last scroll event. The idle check pages only when the
            // list was moving down, so resting at the end after an upward fling does nothing.
            var isSlidingToLast = false

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val lastVisibleItem = layoutManager!!.findLastCompletelyVisibleItemPosition()
                    val totalItemCount = layoutManager.itemCount
                    // lastVisibleItem must equal itemCount - 1, the final adapter row (the header
                    // view included), so the bottom row has to be fully shown.
                    if (lastVisibleItem == totalItemCount - 1 && isSlidingToLast) {
                        showToastShort(friendDownLoadStatus)
                        getStarRanking()
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                isSlidingToLast = dy > 0
            }
        })
        // 收益总动员-今天
        findViewById<RecyclerView>(R.id.rv_zd).setOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Same end-of-list rule for today's records. The toast shows downLoadStatusToday,
            // which reads "加载完毕" once paging is over.
            var isSlidingToLast = false

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val lastVisibleItem = layoutManager!!.findLastCompletelyVisibleItemPosition()
                    val totalItemCount = layoutManager.itemCount
                    if (lastVisibleItem == totalItemCount - 1 && isSlidingToLast) {
                        showToastShort(downLoadStatusToday)
                        userMoneyPushRecordToday()
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                isSlidingToLast = dy > 0
            }
        })

        // 收益总动员-昨天
        findViewById<RecyclerView>(R.id.rv_push_record_yesterday).setOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Same rule for yesterday's records. This listener is the only caller of
            // userMoneyPushRecordYesterday.
            var isSlidingToLast = false

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val lastVisibleItem = layoutManager!!.findLastCompletelyVisibleItemPosition()
                    val totalItemCount = layoutManager.itemCount
                    if (lastVisibleItem == totalItemCount - 1 && isSlidingToLast) {
                        showToastShort(downLoadStatusYesterday)
                        userMoneyPushRecordYesterday()
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                isSlidingToLast = dy > 0
            }
        })
        // 订单状态列表分页监听
        findViewById<RecyclerView>(R.id.rv_goods_status).setOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Same rule for the order list. getUserStartGoodsList drops the call while its guard
            // is 1.
            var isSlidingToLast = false

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val lastVisibleItem = layoutManager!!.findLastCompletelyVisibleItemPosition()
                    val totalItemCount = layoutManager.itemCount
                    if (lastVisibleItem == totalItemCount - 1 && isSlidingToLast) {
                        showToastShort(downLoadOrderStatus)
                        getUserStartGoodsList()
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                isSlidingToLast = dy > 0
            }
        })
        // 好友分页监听
        findViewById<RecyclerView>(R.id.rv_friend).setOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Direction flag for the friend list, read by the idle check below.
            var isSlidingToLast = false

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val lastVisibleItem = layoutManager!!.findLastCompletelyVisibleItemPosition()
                    val totalItemCount = layoutManager.itemCount
                    // Unlike the other lists, this fires when the second-to-last row is fully
                    // shown or when the last scroll moved down. getFriend's guard still stops
                    // overlapping requests.
                    if (lastVisibleItem == totalItemCount - 2 || isSlidingToLast) {
                        getFriend()
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                isSlidingToLast = dy > 0
            }
        })

        // 我的星光分页监听
        val isDownScroll = Ref.BooleanRef()

        // Two direction flags are kept. isSlidingToLast drives paging at the bottom, and
        // isSlidingToFirst allows hiding the log at the top.
        findViewById<RecyclerView>(R.id.rv_star_log).setOnScrollListener(object : RecyclerView.OnScrollListener() {
            var isSlidingToLast = false
            var isSlidingToFirst = false

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val lastVisibleItem = layoutManager!!.findLastCompletelyVisibleItemPosition()
                    val firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition()
                    val totalItemCount = layoutManager.itemCount
                    if (lastVisibleItem == totalItemCount - 1 && isSlidingToLast) {
                        showToastShort(starLogStatusStr)
                        getMemberStarLog()
                    }
                    // Hides the star log only when the list rests at position 0 after a
                    // non-downward scroll and the gesture helper last reported a down slide.
                    if (firstVisibleItem == 0 && isSlidingToFirst) {
                        if (isDownScroll.element) {
                            hideStarLog()
                        }
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                isSlidingToLast = dy > 0 // 向下滚动时，isSlidingToLast -> true
                isSlidingToFirst = dy <= 0 // 向上滚动时，isSlidingToFirst -> true
            }
        })

        // 下滑时关闭我的星光
        val gestureHelper = GestureHelper()
        gestureHelper.gestureListenerOnScroll(findViewById<RecyclerView>(R.id.rv_star_log), DownScrollGestureListener(isDownScroll))

        // Only taps on iv_image_small react, and they open the goods with source 1. Logged-out
        // users are sent to LoginActivity for any child tap.
        starGoodsAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (HelpUtils.isLogin()) {
                when (view.id) {
                    R.id.iv_image_small -> {
                        val intent = Intent(activity, SysActivity::class.java)
                        intent.putExtra(ConsKey.GOODS_DETAIL_SOURCE, 1)
                        intent.putExtra(ConsKey.GOODS_ID, starGoodsData[position].id.toString())
                        startActivity(intent)
                    }
                }
            } else {
                startActivity(LoginActivity::class.java)
            }
        }
    }

    /**
     * 1-微信
     * 2-支付宝
     */
    private fun modifyPayType(){
        // Each option sends its pay type and closes the sheet at once. The icon changes later,
        // only if the server reports success.
        var view = View.inflate(activity, R.layout.dialog_sel_pay, null)
        val paySettingDialog = MyDialog(activity, view, Gravity.BOTTOM)

        paySettingDialog.contentView.findViewById<RelativeLayout>(R.id.rl_wxpay).setOnClickListener {
            modifyUserPayType(1)
            paySettingDialog.dismiss()
        }

        paySettingDialog.contentView.findViewById<RelativeLayout>(R.id.rl_alipay).setOnClickListener {
            modifyUserPayType(2)
            paySettingDialog.dismiss()
        }

        paySettingDialog.contentView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener { paySettingDialog.dismiss() }

        paySettingDialog.show()
    }

    //修改用户支付方式
    private fun modifyUserPayType(payType:Int){

        // The server's info is shown as a toast in every case. Only SUCCESS updates
        // Cons.payment_type and the icon, and a network error shows "修改失败".
        RetrofitHelper.create().modifyUserPayType(Cons.token,payType).compose(RxSchedulers.ioToMain()).subscribe(Consumer { request ->
            showToast(request.info)
            if (request.status == BaseRequest.SUCCESS){
                Cons.payment_type = payType

                if (payType == 1){
                    findViewById<ImageView>(R.id.iv_pay_icon).setImageDrawable(resources.getDrawable(R.drawable.ic_pay_wx))
                }else{
                    findViewById<ImageView>(R.id.iv_pay_icon).setImageDrawable(resources.getDrawable(R.drawable.ic_pay_ali))
                }
            }

        }, Consumer { throwable ->
            showToast("修改失败")
            throwable.printStackTrace()
        })
    }


    /**
     * 显示单个待解开的红包
     */
    private fun showUnreceivedRedDetail(dataBean: UserRed.DataBean,position: Int){
        // Builds the detail dialog for one pending red packet. red_type picks the image, the label
        // and which goods panel shows, and is_cash 0 enables the claim button.
        var view = View.inflate(activity, R.layout.dialog_unreceived_red_detail, null)
        view.findViewById<TextView>(R.id.tv_center_red_time).text = DateTimeUtils.dateTimeToString(dataBean.valid_time.toLong())
        view.findViewById<TextView>(R.id.tv_center_red_money).text = dataBean.push_money.toString()
        view.findViewById<TextView>(R.id.tv_unreceived_detail_sort_num).text = dataBean.sort_num


        // 4, 5 and 6 share the refund look. Unlisted types, 8 included, fall back to the red_luck
        // image with the "闯关红包" label.
        if (dataBean.red_type == 1){ //闯关红包
            view.findViewById<ImageView>(R.id.iv_center_red_detail_img).setImageDrawable(resources.getDrawable(R.mipmap.red_through))
            view.findViewById<TextView>(R.id.iv_center_red_detail_img_info).text = "闯关红包"
        }else if (dataBean.red_type == 2){ //天降大运
            view.findViewById<ImageView>(R.id.iv_center_red_detail_img).setImageDrawable(resources.getDrawable(R.mipmap.red_luck))
            view.findViewById<TextView>(R.id.iv_center_red_detail_img_info).text = "天降大运"
        }else if (dataBean.red_type == 3){ //新人现金
            view.findViewById<ImageView>(R.id.iv_center_red_detail_img).setImageDrawable(resources.getDrawable(R.mipmap.new_user_red))
            view.findViewById<TextView>(R.id.iv_center_red_detail_img_info).text = "随机现金"
        }else if (dataBean.red_type == 4 || dataBean.red_type == 5 || dataBean.red_type == 6){ //停摆结算退款
            view.findViewById<ImageView>(R.id.iv_center_red_detail_img).setImageDrawable(resources.getDrawable(R.mipmap.red_refund))
            view.findViewById<TextView>(R.id.iv_center_red_detail_img_info).text = "停摆结算退款"
        }else if (dataBean.red_type == 7){ //英雄大会奖金
            view.findViewById<ImageView>(R.id.iv_center_red_detail_img).setImageDrawable(resources.getDrawable(R.mipmap.red_hero))
            view.findViewById<TextView>(R.id.iv_center_red_detail_img_info).text = "英雄大会奖金"
        }else if (dataBean.red_type == 9){ //订单退款
            view.findViewById<ImageView>(R.id.iv_center_red_detail_img).setImageDrawable(resources.getDrawable(R.mipmap.order_refund))
            view.findViewById<TextView>(R.id.iv_center_red_detail_img_info).text = "订单退款"
        }else{
            view.findViewById<ImageView>(R.id.iv_center_red_detail_img).setImageDrawable(resources.getDrawable(R.mipmap.red_luck))
            view.findViewById<TextView>(R.id.iv_center_red_detail_img_info).text = "闯关红包"
        }

        // The current-number row is hidden for types 2 to 7. Types 1, 8 and unlisted ones keep it.
        if(dataBean.red_type == 2 || dataBean.red_type == 3 || dataBean.red_type == 4 || dataBean.red_type == 5 || dataBean.red_type == 6 || dataBean.red_type == 7){
            view.findViewById<TextView>(R.id.tv_center_red_detail_current_num_0).visibility = View.GONE
            view.findViewById<TextView>(R.id.tv_center_red_detail_current_num).visibility = View.GONE
            view.findViewById<TextView>(R.id.tv_center_red_detail_current_num_1).visibility = View.GONE
        }

        var redDialog = MyDialog(activity, view)
        redDialog.setCancelable(true)
        redDialog.show()

        // Only uncashed packets get a claim handler and the permission panel. Otherwise the bottom
        // button has no listener.
        if (dataBean.is_cash == 0){
            view.findViewById<LinearLayout>(R.id.ll_center_red_gift_bottom).setOnClickListener {
                // Claiming needs both a user name and a head picture, checked before any timer or
                // request.
                if (Cons.user_name == null || Cons.user_name.length == 0 || Cons.user_head_pic == null || Cons.user_head_pic.length == 0) {
                    showToast("           无权限\n请设置头像和昵称")
                    return@setOnClickListener
                }
                if (dataBean.red_type == 3) {//新人现金需浏览商品180秒后才能领取
                    if (Cons.scan_start_time == "0") {
                        Cons.scan_start_time = System.currentTimeMillis().toString()
                        showToast("浏览商品180秒，可提现")
                    } else {
                        // The elapsed time is measured from the first tap. For example, if elapsed
                        // divided by ONE_SECOND_MILLISECOND is 75, the toast says 105 seconds are
                        // left.
                        var start = Cons.scan_start_time.toLong()
                        var current = System.currentTimeMillis()
                        if (current - start > 180 * Cons.ONE_SECOND_MILLISECOND) {
                            pushMoney(dataBean, position)
                        } else {
                            val secondsLeft: Long = (180 - (current - start) / Cons.ONE_SECOND_MILLISECOND)
                            showToast("浏览商品" + secondsLeft + "秒，可提现")
                        }
                    }

                } else {
                    getRedMoney(dataBean, position)
                }
                // The dialog closes after every path past the profile check, including the timer
                // toast.
                redDialog.dismiss()
            }

            // With get_red_permission 1 the panel shows, and tapping it opens a dialog with all
            // three task steps shown as done.
            if (Cons.get_red_permission == 1) {
                view.findViewById<LinearLayout>(R.id.ll_unreceived_detail_red_permission).visibility = View.VISIBLE
                view.findViewById<LinearLayout>(R.id.ll_unreceived_detail_red_permission).setOnClickListener {
                    var view = View.inflate(activity, R.layout.dialog_new_user_task, null)

                    view.findViewById<ImageView>(R.id.iv_new_user_task_1).setBackgroundResource(R.mipmap.task_success)
                    view.findViewById<LinearLayout>(R.id.iv_new_user_task_1_info).visibility = View.GONE

                    view.findViewById<ImageView>(R.id.iv_new_user_task_2).setBackgroundResource(R.mipmap.task_success)
                    view.findViewById<LinearLayout>(R.id.iv_new_user_task_2_info).visibility = View.GONE

                    view.findViewById<ImageView>(R.id.iv_new_user_task_3).setBackgroundResource(R.mipmap.task_success)
                    view.findViewById<LinearLayout>(R.id.iv_new_user_task_3_info).visibility = View.GONE

                    view.findViewById<TextView>(R.id.ll_new_user_task_btn_cont).text = "知 道 了"

                    ImageUtils.loadCircle(activity, R.mipmap.magnet_success, view.findViewById<ImageView>(R.id.iv_new_user_task_2_magnet))

                    var dialog = MyDialog(activity, view)
                    dialog.setCancelable(true)
                    dialog.show()

                    view.findViewById<LinearLayout>(R.id.ll_new_user_task_btn).setOnClickListener { dialog.dismiss() }
                }
            } else {
                view.findViewById<LinearLayout>(R.id.ll_unreceived_detail_red_permission).visibility = View.GONE
            }
        }

        // Types 1, 2, 4, 5, 6 and 8 show the goods panel with its current number. Type 7 shows the
        // panel without numbers, and any other type hides it and widens the margins of the first
        // block.
        if (dataBean.red_type == 1 || dataBean.red_type == 2 || dataBean.red_type == 4 || dataBean.red_type == 5 || dataBean.red_type == 6 || dataBean.red_type == 8){
            view.findViewById<LinearLayout>(R.id.center_red_gift_info2).visibility = View.VISIBLE
            ImageUtils.loadImg(activity, dataBean.image_small, view.findViewById<ImageView>(R.id.iv_center_red_goods_img))
            view.findViewById<TextView>(R.id.tv_center_red_detail_goods_name).text = dataBean.goods_name
            view.findViewById<TextView>(R.id.tv_center_red_detail_current_num).text = dataBean.current_num.toString()

            view.findViewById<TextView>(R.id.tv_center_red_detail_archives).setOnClickListener {
                // When the owner is the current user the goods opens as a preview. Otherwise
                // owner_user_token must be non-null, since the !! throws on null.
                if (Cons.token == dataBean.owner_user_token){
                    showSysActivity(dataBean.goods_id.toString(),1,"")
                }else{
                    showSysActivity(dataBean.goods_id.toString(),0,dataBean.owner_user_token!!)
                }
                redDialog.dismiss()
            }
        }else if(dataBean.red_type == 7){
            view.findViewById<LinearLayout>(R.id.center_red_gift_info2).visibility = View.VISIBLE
            ImageUtils.loadImg(activity, dataBean.image_small, view.findViewById<ImageView>(R.id.iv_center_red_goods_img))
            view.findViewById<TextView>(R.id.tv_center_red_detail_goods_name).text = dataBean.goods_name
            view.findViewById<TextView>(R.id.tv_center_red_detail_current_num_0).visibility = View.GONE
            view.findViewById<TextView>(R.id.tv_center_red_detail_current_num_1).visibility = View.GONE
            view.findViewById<TextView>(R.id.tv_center_red_detail_current_num).visibility = View.GONE

            view.findViewById<TextView>(R.id.tv_center_red_detail_archives).setOnClickListener {
                if (Cons.token == dataBean.owner_user_token){
                    showSysActivity(dataBean.goods_id.toString(),1,"")
                }else{
                    showSysActivity(dataBean.goods_id.toString(),0,dataBean.owner_user_token!!)
                }
                redDialog.dismiss()
            }
        }else{
            view.findViewById<LinearLayout>(R.id.center_red_gift_info2).visibility = View.GONE
            val params = view.findViewById<LinearLayout>(R.id.center_red_gift_info1).layoutParams as ConstraintLayout.LayoutParams
            params.setMargins(HelpUtils.dip(this, 40),HelpUtils.dip(this, 40),HelpUtils.dip(this, 40),HelpUtils.dip(this, 40))
            view.findViewById<LinearLayout>(R.id.center_red_gift_info1).setLayoutParams(params)
        }
    }

    /**
     * Posts a PlayerByIndex event and reaches only the subscribers to that event. -1
     * (STOP_ALL_VIDEO) is used to stop playback, and a page index to play that page.
     */
    fun playByIndex(index:Int) {
        EventBus.getDefault().post(PlayerByIndex(index))
    }
    /**
     * Opens the goods currently shown in the pager. An empty list only shows a toast, because
     * goodsListIndex would be out of range.
     */
    fun openShuaiShuaiLeActivity(){
        if(goodsInfos.size!=0){
            val goodsInfo= goodsInfos[goodsListIndex]
            val intent= Intent(activity, SysActivity::class.java)
            intent.putExtra(ConsKey.GOODS_ID,goodsInfo.id.toString())
            startActivity(intent)
        }else{
            showToast(getString(R.string.no_goods_info))
        }

    }

    private fun showAnswerGetPhone() {
        if (Cons.user_name.isNullOrEmpty() || Cons.user_head_pic.isNullOrEmpty()) {
            showToast("           无权限\n请设置头像和昵称")
            return
        }
        // Assigning intent replaces the activity's own intent. The next onResume then reads
        // GOODS_ID from this new intent, which has none, so no goods lookup runs.
        intent = Intent(this, AnswerGetPhoneActivity::class.java)
        startActivity(intent)
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_from_right)
    }

    private fun showAnswerGetMoney() {
        if (Cons.user_name.isNullOrEmpty() || Cons.user_head_pic.isNullOrEmpty()) {
            showToast("           无权限\n请设置头像和昵称")
            return
        }
        intent = Intent(this, AnswerGetMoneyActivity::class.java)
        startActivity(intent)
        overridePendingTransition(R.anim.activity_in_from_left, 0)
    }

    /**
     * Allows a claim when no earlier time is stored or more than 10 × ONE_SECOND_MILLISECOND has
     * passed since last_push_money_time. Otherwise a toast asks the user to wait.
     */
    private fun getRedMoney(dataBean: UserRed.DataBean,position:Int) {
        val last = Cons.last_push_money_time
        if (last == null || last.length == 0 || last == "0") {
            pushMoney(dataBean,position)
            return
        }
        if ((System.currentTimeMillis() - last.toLong()) > 10 * Cons.ONE_SECOND_MILLISECOND) {
            pushMoney(dataBean,position)
        } else {
            showToast("提现间隔为10秒")
        }
    }

    /**
     * PushMoneyResultConsumer handles the server's answer with the entry and its position. A
     * network error only shows "提现失败".
     */
    private fun pushMoney(dataBean: UserRed.DataBean,position: Int) {
        RetrofitHelper.create().getRedMoney(Cons.token, dataBean.user_red_id)
                .compose(RxSchedulers.ioToMain())
                .subscribe(PushMoneyResultConsumer(this,dataBean,position), Consumer<Throwable> {
                    showToast( "提现失败")
                    it.printStackTrace()
                })
    }

    /**
     * Status 1 shows the pending image and a button that only toasts. Any other status shows the
     * done icon and a button that copies the payment note.
     */
    private fun showReceivedRedDetail(dataBean: UserRed.DataBean) {
        val dialogView = View.inflate(activity, R.layout.dialog_received_red_detail, null)
        val tv_received_red_detail_time = dialogView.findViewById<TextView>(R.id.tv_received_red_detail_time)
        tv_received_red_detail_time.text = (DateTimeUtils.dateTimeToString(dataBean.valid_time.toLong()));
        val tv_received_detail_sort_num = dialogView.findViewById<TextView>(R.id.tv_received_detail_sort_num)
        tv_received_detail_sort_num.text = (dataBean.sort_num);
        val tv_received_red_detail_money = dialogView.findViewById<TextView>(R.id.tv_received_red_detail_money)
        tv_received_red_detail_money.text = (dataBean.push_money.toString())
        // setFlags replaces all paint flags with strike-through alone, which is why anti-aliasing
        // is set again on the next line.
        tv_received_red_detail_money.paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tv_received_red_detail_money.paint.isAntiAlias = true
        if (dataBean.status == 1) {
            ImageUtils.loadImg(activity, R.mipmap.pushing, dialogView.findViewById(R.id.iv_item_received_red_detail_status))
            var iv_item_received_red_detail_status_info = dialogView.findViewById<TextView>(R.id.iv_item_received_red_detail_status_info)
            iv_item_received_red_detail_status_info.setText("已提，推送中...")
            var tv_received_red_detail_content = dialogView.findViewById<TextView>(R.id.tv_received_red_detail_content);
            tv_received_red_detail_content.setText("发起提现后红包1秒-72小时内支付宝到账")
            var tv_received_red_detail_content1 = dialogView.findViewById<TextView>(R.id.tv_received_red_detail_content1)
            tv_received_red_detail_content1.visibility = (View.VISIBLE)
            dialogView.findViewById<LinearLayout>(R.id.ll_received_red_gift_bottom).setBackgroundResource(R.drawable.shape_0_0_1_1_bg_gray2)
            dialogView.findViewById<LinearLayout>(R.id.ll_received_red_gift_bottom).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    showToast("推送中...")
                }
            })
        } else {
            dialogView.findViewById<ImageView>(R.id.iv_item_received_red_detail_status).setBackgroundResource(R.drawable.ic_dui_gou_red)
            var iv_item_received_red_detail_status_info = dialogView.findViewById<TextView>(R.id.iv_item_received_red_detail_status_info)
            iv_item_received_red_detail_status_info.setText("到账，支付宝推送备注如下")
            var tv_received_red_detail_content = dialogView.findViewById<TextView>(R.id.tv_received_red_detail_content);
            tv_received_red_detail_content.setText("【甩甩乐】第" + dataBean.sort_num + "个红包");
            dialogView.findViewById<TextView>(R.id.tv_received_red_detail_content1).visibility = (View.GONE)
            dialogView.findViewById<LinearLayout>(R.id.ll_received_red_gift_bottom).setBackgroundResource(R.drawable.shape_0_0_1_1_bg_red1)
            dialogView.findViewById<LinearLayout>(R.id.ll_received_red_gift_bottom).setOnClickListener(object : View.OnClickListener {

                override fun onClick(v: View?) {
                    val clipboardManager = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // The copied text is the same "第N个红包" note shown in the dialog, built from
                    // sort_num.
                    clipboardManager.setText("【甩甩乐】第" + dataBean.sort_num + "个红包")
                    showToast("复制成功")
                }
            })
        }
        val myDialog = MyDialog(activity, dialogView)
        myDialog.setCancelable(true)
        myDialog.show()

    }

    /**
     * Shows a friend's card. is_help and help_me are strings, and any value other than "0" shows
     * its badge. The horizontal list holds the friend's shuai_goods.
     */
    private fun showFriend(dataBean: FriendBean.DataBean) {
        val dialogView = View.inflate(activity, R.layout.dialog_you_friend, null)
        if (dataBean.head_pic != null) {
            ImageUtils.loadCircle(activity, dataBean.head_pic, dialogView.findViewById(R.id.iv_user_head))
        }
        dialogView.findViewById<TextView>(R.id.tv_name).text = (dataBean.name)
        dialogView.findViewById<TextView>(R.id.tv_star).text = (dataBean.star_value.toString() + "P")
        if (dataBean.is_help != "0") {
            dialogView.findViewById<TextView>(R.id.tv_my_friend_is_help).visibility = (View.VISIBLE)
        }
        if (dataBean.help_me != "0") {
            dialogView.findViewById<TextView>(R.id.tv_my_friend_help_me).visibility = (View.VISIBLE)
        }
        val manager = LinearLayoutManager(activity)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        val rv_friend_shuai = dialogView.findViewById<RecyclerView>(R.id.rv_friend_shuai)
        rv_friend_shuai.layoutManager = manager
        val adapter = FriendShuaiAdapter(R.layout.item_friend_shuai, dataBean.shuai_goods, activity)
        rv_friend_shuai.adapter = adapter
        if (dataBean.shuai_goods.size > 0) {
            dialogView.findViewById<ImageView>(R.id.iv_my_friend_goods_more).visibility = (View.VISIBLE)
        } else {
            dialogView.findViewById<ImageView>(R.id.iv_my_friend_goods_more).visibility = (View.GONE)
        }
        // Opening a friend's goods lets the user shake it on the friend's behalf
        adapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { _, _, position ->
            Cons.token_help = dataBean.token
            // Cons.token_help takes the friend's token and USER_INFO_DIALOG is cleared before
            // Sys1Activity opens. The activity's own intent is replaced, as in showAnswerGetPhone.
            ConsKey.USER_INFO_DIALOG = 0
            val goodsId = dataBean.shuai_goods[position].id
            intent = Intent(this, Sys1Activity::class.java)
            intent.putExtra(ConsKey.GOODS_ID, goodsId.toString())
            startActivity(intent)
        })
        val myDialog = MyDialog(activity, dialogView)
        myDialog.show()
        // The close listener needs myDialog, so it is attached after the dialog exists.
        dialogView.findViewById<ImageView>(R.id.iv_exit).setOnClickListener { myDialog.dismiss() }
    }

    /**
     * Back also runs exitBy2Click. Every key reports unhandled by returning false.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click()
        }
        return false
    }

     /**
      * An open right drawer showing "未提红包" is switched back to "已提现记录" with the yesterday panel
      * slid away, and the drawer stays open. Otherwise open drawers close. With both closed, two
      * presses within 2000 ms exit the app.
      */
     fun exitBy2Click() {
        var isOpenLeft = false
        var isOpenRight = false
        if (drawer.isDrawerOpen(Gravity.RIGHT)) {
            isOpenRight = true
            if (tv_push_money_btn.text == "未提红包") {
                tv_user_info_total_money_tip.visibility = View.VISIBLE
                tv_push_money_btn.text = "已提现记录"
                ll_push_record_yesterday.animate().translationY(3 * ll_push_record_yesterday.getWidth().toFloat()).setDuration(500L).alpha(0.0f).withEndAction(object : Runnable {
                    override fun run() {
                        // After sliding down by three widths, the panel jumps to three widths
                        // above in 1 ms so its next entrance comes from the top.
                        ll_push_record_yesterday.animate().translationY(-3 * ll_push_record_yesterday.getWidth().toFloat()).setDuration(1L).alpha(0.0f).start();
                    }
                }).start()

            } else {
                drawer.closeDrawer(Gravity.RIGHT);
            }
        }
        if (drawer.isDrawerOpen(Gravity.LEFT)) {
            isOpenLeft = true
            drawer.closeDrawer(Gravity.LEFT)
        }
        val mHandler = Handler()
        if (!isOpenRight && !isOpenLeft) {
            if (!isExit) {
                isExit = true
                showToast("再按一次退出APP");
                mHandler.postDelayed(Runnable { isExit = false }, 2000)
            } else {
                Cons.scan_start_time = "0"
                App.getApplication().exit()
            }
        }
    }

    /**
     * isPreview 1 opens the user's own goods in SysActivity. Otherwise token_help is set first and
     * Sys1Activity opens. Both pass OPEN_ARCHIVES 1 and replace the activity's intent.
     */
    private fun showSysActivity(goodsId: String, isPreview: Int, tokenHelp: String) {
        if (isPreview == 1) {//本人预览
            intent = Intent(this, SysActivity::class.java)
            intent.putExtra(ConsKey.GOODS_ID, goodsId)
            intent.putExtra(ConsKey.OPEN_ARCHIVES, 1)
            startActivity(intent)
        } else {
            Cons.token_help = tokenHelp
            ConsKey.USER_INFO_DIALOG = 0
            intent = Intent(this, Sys1Activity::class.java)
            intent.putExtra(ConsKey.GOODS_ID, goodsId)
            intent.putExtra(ConsKey.OPEN_ARCHIVES, 1)
            startActivity(intent)
        }
    }

    override fun setLayout(): Int {
        return R.layout.activity_main
    }

    /**
     * Opens the right drawer with rv_zd on screen, leaving the same state as showPushRecordToday
     * after a reveal.
     */
    @Subscribe
    fun chakanmingxi(chakanMingXi: ChakanMingXi) {
        drawer.openDrawer(Gravity.RIGHT)
        rv_zd.animate().translationX(0.0f)
        todayRecordX = rv_zd.getWidth().toFloat()
        showPushRecordTodayInfo()
    }

    /**
     * Opens the left drawer. The log is shown only if the button text says it is closed, so an
     * open log is not reloaded.
     */
    @Subscribe
    fun userStarLog(userStarLog: UserStarLog) {
        drawer.openDrawer(Gravity.LEFT)
        val text = tv_star_ranking_log.text
        if (text == "星光记录") {
            showStarLog()
        }
    }
}
