/*
 * Shows one goods item's archive screen from the item's id, name and prices passed in the intent,
 * filling up to four lists from separate network calls. init builds the adapters over the
 * activity's own ArrayLists, and each request's callback refills a list in place and notifies its
 * adapter. Two of the lists page by hand: a status flag of 0 lets a request start, it is set to 1
 * while the request runs, and it is reset to 0 only after a full page arrives. The screen closes
 * on a downward swipe, a tap on the arrow, a shake, or a pull down at the top of the scroll view.
 * The shake listener is on only between onResume and onPause, and shakeManager is lateinit, so
 * init must run before setListener and onResume use it.
 */
package com.dorrovio.shuaishuaile.activity

import android.annotation.SuppressLint
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View

import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.adapter.HelpMeFriend2Adapter
import com.dorrovio.shuaishuaile.adapter.HelpMeFriendAdapter
import com.dorrovio.shuaishuaile.adapter.HelpSettingAdapter
import com.dorrovio.shuaishuaile.adapter.HeroRankingAdapter
import com.dorrovio.shuaishuaile.bean.netbean.BWSFriend
import com.dorrovio.shuaishuaile.bean.netbean.BaseRequest
import com.dorrovio.shuaishuaile.bean.netbean.HelpMeFriend
import com.dorrovio.shuaishuaile.bean.netbean.HelpSetting
import com.dorrovio.shuaishuaile.bean.netbean.UserBonus
import com.dorrovio.shuaishuaile.cons.Cons
import com.dorrovio.shuaishuaile.cons.ConsKey
import com.dorrovio.shuaishuaile.net.RetrofitHelper
import com.dorrovio.shuaishuaile.net.RxSchedulers
import com.dorrovio.shuaishuaile.utils.GestureHelper
import com.dorrovio.shuaishuaile.utils.ShakeManager
import kotlinx.android.synthetic.main.activity_sys_archives.*

@SuppressLint("CheckResult")
class SysArchivesHelperActivity : BaseActivity() {

    // Touch positions for the scroll view's listener; downY is the baseline for the pull-to-close
    // distance.
    private var downY: Float = 0f
    private var moveY: Float = 0f
    private var upY: Float = 0f
    private var goodsId = ""
    // 0 lets helpMeFriend start a request; it is set to 1 for the request and stays 1 once the
    // last page has arrived.
    internal var status: Int = 0
    // Next page for helpMeFriend; page 1 clears datas before adding, and loading on scroll only
    // starts once page has passed 1.
    internal var page = 1
    internal var rows = 30
    internal var datas: ArrayList<HelpMeFriend.DataBean> = ArrayList()
    private var helpSettingData: ArrayList<HelpSetting.DataBean> = ArrayList()
    private var friendData: ArrayList<BWSFriend.DataBean> = ArrayList()
    // Same role as status, for the hero ranking list.
    private var heroStatus: Int = 0
    private var heroPage: Int = 1
    private var heroRows: Int = 30
    private var heroRankData: ArrayList<UserBonus.DataBean> = ArrayList()

    private var goodsType: Int = 0
    private var userBonus: Int = 0
    private var zhiGouPrice = ""
    private var goodsName = ""
    private var purchasePrice = ""

    private lateinit var heroFriendRankingAdapter: HeroRankingAdapter
    private lateinit var helpMeFriendAdapter: HelpMeFriendAdapter
    private lateinit var helpMeFriendAdapter2: HelpMeFriend2Adapter
    private lateinit var helpSettingAdapter: HelpSettingAdapter
    // Toast text shown when the hero list is scrolled to its end; it is replaced by the finished
    // text once a short or empty page arrives.
    private var heroStatusStr = "加载中"
    internal var downLoadStatus = "加载中"
    // True until the first move seen at the top of the scroll view in a gesture; ACTION_UP sets it
    // back.
    private var initDy = true
    private lateinit var shakeManager: ShakeManager

    override fun setLayout(): Int {
        return R.layout.activity_sys_archives
    }

    override fun init() {
        datas.clear()
        shakeManager = ShakeManager(activity)
        // goodsId stays a string for most calls and is parsed to an Int only for the hero ranking
        // request.
        goodsId = intent.getStringExtra(ConsKey.GOODS_ID)
        goodsType = intent.getIntExtra(ConsKey.GOODS_TYPE, 0)
        userBonus = intent.getIntExtra(ConsKey.USER_BONUS, 0)

        goodsName = intent.getStringExtra(ConsKey.GOODS_NAME)
        zhiGouPrice = intent.getStringExtra(ConsKey.ZHI_GOU)
        purchasePrice = intent.getStringExtra(ConsKey.PURCHASE_PRICE)

        tv_r_goods_name!!.text = goodsName
        // The price is cut to a whole number: "129.9" becomes 129.9f, then 129, then "129".
        tv_r_price!!.text = zhiGouPrice.toFloat().toInt().toString()
        // Hides the price block when the purchase price is below 10, for example "9.5"; an empty
        // string skips the check, so toFloat never sees it.
        if (purchasePrice.isNotEmpty() && purchasePrice.toFloat() < 10) {
            cl_archives_goods_price_zhi!!.visibility = View.GONE
        }


        overridePendingTransition(R.anim.activity_in, 0)
        helpMeFriendAdapter = HelpMeFriendAdapter(R.layout.item_help_me, friendData, activity)
        // Five columns with vertical scrolling turned off, so the grid does not scroll by itself
        // inside the outer scroll view.
        rv_friend!!.layoutManager = object : GridLayoutManager(activity, 5) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        rv_friend!!.adapter = helpMeFriendAdapter


        // The adapter holds datas itself, so helpMeFriend changes that same list and then calls
        // notifyDataSetChanged.
        helpMeFriendAdapter2 = HelpMeFriend2Adapter(R.layout.item_shuai_dangan, datas, activity)
        rv_shuai_dangan!!.layoutManager = object : LinearLayoutManager(activity) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        rv_shuai_dangan!!.adapter = helpMeFriendAdapter2
        // Nested scrolling is off so the outer scrollView does all the scrolling; its distance
        // from the bottom is what starts the next page load.
        rv_shuai_dangan!!.isNestedScrollingEnabled = false
        rv_shuai_dangan!!.setHasFixedSize(false)


        // The hero adapter is created only in this branch, and heroFriendRankingList uses it, so
        // that method needs this branch to have run first.
        if (ConsKey.SUCCESS_HELP == 1 && goodsType == 8) {
            heroFriendRankingAdapter = HeroRankingAdapter(R.layout.item_hero_ranking, heroRankData, activity)
            rv_hero_friend_ranking!!.layoutManager = LinearLayoutManager(activity)
            rv_hero_friend_ranking!!.adapter = heroFriendRankingAdapter
            rv_hero_friend_ranking!!.setHasFixedSize(false)
            heroFriendRankingList()
        }

        // The tips list is hidden once the user has more than three goods.
        if (Cons.user_goods_total > 3) {
            rv_archives_tips!!.visibility = View.GONE
        }


        // helpSettingAdapter is created only here, and helpSetting uses it, so helpSetting is
        // called only inside this branch.
        if (ConsKey.SUCCESS_HELP == 0) {
            tv_goods_shopping_tips!!.visibility = View.VISIBLE
            rv_guangfangtishi!!.visibility = View.VISIBLE
            helpSettingAdapter = HelpSettingAdapter(R.layout.item_guangfangtishi, helpSettingData, activity)
            rv_guangfangtishi!!.layoutManager = object : LinearLayoutManager(activity) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            rv_guangfangtishi!!.adapter = helpSettingAdapter
            helpSetting()
        }
        // These two requests run without waiting on each other, and each callback updates only its
        // own views.
        helpMeFriend()
        getNewOldRecord()
    }

    override fun setListener() {
        // The toggle does nothing until the archive list has items; it slides the start panel in
        // or out and shows rv_friend_bg in its place.
        tv_goods_shopping_tips!!.setOnClickListener {
            if (datas.size > 0) {
                if (ll_goods_start_archives!!.visibility == View.GONE) {
                    // The panel is made visible when the animation starts, so it can be seen while
                    // it fades in from alpha 0.
                    ll_goods_start_archives!!.animate().translationY(0F).setDuration(500).alpha(1f).withStartAction {
                        ll_goods_start_archives!!.visibility = View.VISIBLE
                        rv_friend_bg!!.visibility = View.GONE
                    }.start()
                } else {
                    // Slides the panel up by its own width while fading it out, and hides it only
                    // when the animation ends so the fade stays visible.
                    ll_goods_start_archives!!.animate().translationY(ll_goods_start_archives!!.width * -1.0F).setDuration(500).alpha(0f).withEndAction {
                        ll_goods_start_archives!!.visibility = View.GONE
                        rv_friend_bg!!.visibility = View.VISIBLE
                    }.start()
                }
            }
        }

        val rootGestureHelper = GestureHelper()
        // On the root view, only a downward swipe does anything: it closes the screen.
        rootGestureHelper.gestureListener(rootview!!, object : GestureHelper.OnGestureListener {
            override fun onLeftSlide() {

            }

            override fun onRightSlide() {

            }

            override fun onDownSlide() {
                finish()
            }

            override fun onUpSlide() {

            }

            override fun onClick() {

            }

        })


        val upSlideGestureHelper = GestureHelper()
        // On the arrow image, both a tap and a downward swipe close the screen.
        upSlideGestureHelper.gestureListener(iv_up_slide!!, object : GestureHelper.OnGestureListener {
            override fun onLeftSlide() {

            }

            override fun onRightSlide() {

            }

            override fun onDownSlide() {
                finish()
            }

            override fun onUpSlide() {

            }

            override fun onClick() {
                finish()
            }

        })


        shakeManager.setShakeListener(object : ShakeManager.ShakeListener {
            override fun onShake() {
                finish()
                // The shared ConsKey.AT_ONCE_PAY flag is set to 1 right after finish is called.
                ConsKey.AT_ONCE_PAY = 1
            }
        })

        // When scrolling stops with the last row fully visible, the next hero page is requested,
        // but only if the previous request reopened heroStatus.
        rv_hero_friend_ranking!!.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // With 30 rows loaded, the last fully visible position must be 29, which is
                    // itemCount - 1.
                    if (layoutManager!!.findLastCompletelyVisibleItemPosition() == layoutManager.itemCount - 1) {
                        if (heroStatus == 0) {
                            showToastShort(heroStatusStr)
                            heroFriendRankingList()
                        }
                    }
                }
            }
        })
        // Pulling down at the top closes the page; nearing the bottom loads the next page
        scrollView!!.setOnTouchListener { v, event ->
            when (event.action) {
                // At the top of the scroll view this value is replaced by the first move position,
                // as the earlier comment explains.
                MotionEvent.ACTION_DOWN -> downY = event.y
                MotionEvent.ACTION_UP -> {
                    upY = event.y
                    initDy = true
                }
                MotionEvent.ACTION_MOVE -> {
                    moveY = event.y
                    if (scrollView!!.scrollY == 0) {
                        // downY is taken from the first move seen at the top rather than from
                        // ACTION_DOWN, so a drag that starts lower down and scrolls back to the
                        // top measures the pull from where the top was reached.
                        if (initDy) {
                            downY = moveY
                            initDy = false
                        }
                        // A pull of more than 200 px closes the screen: with downY 400 and moveY
                        // 650 the pull is 250.
                        if (moveY - downY > 200) {
                            finish()
                        }
                    }
                    val child = scrollView!!.getChildAt(0)
                    // Loads when within 300 px of the bottom: a child 2000 high in an 800 high
                    // view gives 1200, and 1200 <= 950 + 300 when scrollY is 950.
                    if (child.height - scrollView!!.height <= scrollView!!.scrollY + 300) {
                        // page > 1 means the first page came back full, so there may be more to
                        // load.
                        if (page > 1) {
                            if (status == 0) {
                                showToastShort(downLoadStatus)
                                helpMeFriend()
                            }
                        }
                    }
                }
            }
            // The lambda returns the activity's onTouchEvent result, so when that result is false
            // the ScrollView still handles the touch and scrolls.
            super@SysArchivesHelperActivity.onTouchEvent(event)
        }
    }

    override fun finish() {
        super.finish()
        // Every close, whether by swipe, tap or shake, goes through here and plays the exit
        // animation.
        overridePendingTransition(0, R.anim.activity_out)
    }

    override fun onResume() {
        super.onResume()
        // The shake sensor listens only while the screen is in the foreground.
        shakeManager.start()
    }

    override fun onPause() {
        super.onPause()
        shakeManager.stop()
    }

    private fun heroFriendRankingList() {
        // The flag is set before the request, so repeated scroll events cannot send a second one
        // while it runs. The error handler only prints the trace.
        if (heroStatus == 0) {
            heroStatus = 1
            RetrofitHelper.create()
                    .userBonusList(Cons.token_help, Integer.parseInt(goodsId), heroPage, heroRows)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe({
                        if (BaseRequest.success(it.status) && it.data != null && it.data.size > 0) {
                            // A first page replaces the list, and later pages are added to its
                            // end.
                            if (heroPage == 1) {
                                heroRankData.clear()
                            }
                            heroRankData.addAll(it.data)
                            heroFriendRankingAdapter.notifyDataSetChanged()

                            // With heroRows 30, a reply of 30 items moves heroPage to 2 and
                            // reopens heroStatus; a reply of 12 sets the finished text and keeps
                            // heroStatus at 1.
                            if (it.data.size < heroRows) {
                                heroStatusStr = "加载完毕"
                            } else {
                                heroPage++
                                heroStatus = 0
                            }
                        } else {
                            heroStatusStr = "加载完毕"
                        }

                        // When userBonus is 1 the ranking heading is shown, and the info text
                        // appears only while the ranking is empty; any other value hides both.
                        if (userBonus == 1) {
                            tv_hero_friend_ranking!!.visibility = View.VISIBLE
                            if (heroRankData.size > 0) {
                                tv_hero_friend_ranking_info!!.visibility = View.GONE
                            } else {
                                tv_hero_friend_ranking_info!!.visibility = View.VISIBLE
                            }
                        } else {
                            tv_hero_friend_ranking!!.visibility = View.GONE
                            tv_hero_friend_ranking_info!!.visibility = View.GONE

                        }
                    }, {
                        it.printStackTrace()
                    })
        }
    }

    // Same paging rule as the hero ranking: status stays 1 after a short, empty or failed-status
    // response (a network error reopens it), so this runs at most once more per full page. With
    // rows = 30, a reply of 30 items moves page to 2 and allows another call; a reply of 12 ends
    // paging.
    private fun helpMeFriend() {
        if (status == 0) {
            status = 1
            RetrofitHelper.create()
                    .helpMeFriend(Cons.token, Cons.token_help, goodsId, page, rows)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe({
                        if (BaseRequest.success(it.status)) {
                            // Only the first page decides between showing the archive list and
                            // showing the start panel, and it clears datas before adding.
                            if (page == 1) {
                                if (it.data != null && it.data.size > 0) {
                                    rv_archives_up_down!!.visibility = View.VISIBLE
                                    ll_goods_start_archives!!.animate().translationY(ll_goods_start_archives!!.width * -1.0F).setDuration(500).alpha(0f).withEndAction { ll_goods_start_archives!!.visibility = View.GONE }.start()
                                } else {
                                    rv_archives_up_down!!.visibility = View.GONE
                                    ll_goods_start_archives!!.animate().translationY(0F).setDuration(500).alpha(1f).withStartAction { ll_goods_start_archives!!.visibility = View.VISIBLE }.start()
                                }
                                datas.clear()
                            }
                            if (it.data != null && it.data.size > 0) {
                                datas.addAll(it.data)
                                rv_shuai_dangan!!.adapter!!.notifyDataSetChanged()
                                if (it.data.size < rows) {
                                    downLoadStatus = "加载完毕"
                                } else {
                                    page++
                                    status = 0
                                }
                                // The archive info label is shown once any records have been
                                // loaded.
                                if (datas.size > 0) {
                                    tv_rv_shuai_dangan_info!!.visibility = View.VISIBLE
                                }
                            } else {
                                downLoadStatus = "加载完毕"
                            }
                        }
                    }, {
                        // An error reopens status with the same page, so the next pull to the
                        // bottom retries it.
                        showToast("档案获取失败,网络错误")
                        it.printStackTrace()
                        status = 0
                    })
        }
    }

    private fun getNewOldRecord() {
        // The friend list is fetched once, as page 1 with up to 150 rows, and never pages further.
        RetrofitHelper.create().get_new_old_record(Cons.token, Cons.token_help, goodsId, 1, 150)
                .compose(RxSchedulers.ioToMain())
                .subscribe({
                    if (BaseRequest.success(it.status)) {
                        // A failed or empty reply leaves friendData and these views as they were.
                        if (it.data != null && it.data.size > 0) {
                            friendData.clear()
                            friendData.addAll(it.data)
                            if (it.data.size > 0) {
                                rv_friend!!.visibility = View.VISIBLE
                                rv_friend_info!!.visibility = View.VISIBLE
                                rv_friend_bg!!.visibility = View.VISIBLE

                            }
                            helpMeFriendAdapter.notifyDataSetChanged()

                        }
                    }
                }, {
                    it.printStackTrace()
                })
    }

    private fun helpSetting() {
        RetrofitHelper.create().help_setting(Cons.token_help, goodsId)
                .compose(RxSchedulers.ioToMain())
                .subscribe({
                    // The help settings are replaced only when the reply succeeds with at least
                    // one item; otherwise the list stays as it was.
                    if (BaseRequest.success(it.status) && it.data != null && it.data.size > 0) {
                        helpSettingData.clear()
                        helpSettingData.addAll(it.data)
                        helpSettingAdapter.notifyDataSetChanged()
                    }
                }, {
                    it.printStackTrace()
                })
    }
}
