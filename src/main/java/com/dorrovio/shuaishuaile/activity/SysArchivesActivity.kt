/*
 * Shows the archive screen for one goods item named by the intent extras. init fills the header,
 * builds the friend grid, the archive list and, depending on ConsKey.SUCCESS and goodsType, the
 * hero ranking and tips lists, then fires their first requests. setListener wires the gestures
 * that close the screen and the scroll triggers that load more pages. The archive list and the
 * hero ranking are paged: status and heroStatus work as request locks, and page and heroPage
 * advance only after a full page arrives. Each response clears or extends a list field that an
 * adapter was built on, then notifies that adapter.
 */
package com.dorrovio.shuaishuaile.activity

import android.annotation.SuppressLint
import android.support.constraint.ConstraintLayout
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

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

@SuppressLint("CheckResult")
class SysArchivesActivity : BaseActivity() {
    private lateinit var shakeManager: ShakeManager

    /**
     * Finger positions for the pull-down-to-close gesture on the scroll view; downY is the point
     * the pull distance is measured from.
     */
    private var downY: Float = 0f
    private var moveY: Float = 0f
    private var upY: Float = 0f

    private var goodsId: String = ""
    /**
     * Only the value 8 turns on the hero ranking list, and only when ConsKey.SUCCESS is 1.
     */
    private var goodsType = 0
    /**
     * When this is 1, heroFriendRankingList shows the ranking title; any other value hides the
     * title and its empty-state text.
     */
    private var userBonus = 0
    /**
     * Stays true until the first move event of a gesture made while the scroll view is at its top;
     * ACTION_UP sets it back to true.
     */
    private var initDy = true

    /**
     * Paging for the archive list. A status of 0 lets helpMeFriend start a request; 1 means a
     * request is running or paging has ended. page is the next page to ask for, and rows is the
     * page size.
     */
    var status = 0
    var page = 1
    var rows = 30

    /**
     * Backs helpMeFriendAdapter2 on rv_shuai_dangan. The adapter holds this same list object, so
     * it is cleared and refilled in place rather than replaced.
     */
    var datas: ArrayList<HelpMeFriend.DataBean> = ArrayList()
    private var helpSettingData: ArrayList<HelpSetting.DataBean> = ArrayList()
    /**
     * Backs helpMeFriendAdapter on rv_friend and is filled by getNewOldRecord, not by
     * helpMeFriend.
     */
    private var friendData: ArrayList<BWSFriend.DataBean> = ArrayList()
    private lateinit var helpMeFriendAdapter: HelpMeFriendAdapter
    private lateinit var helpMeFriendAdapter2: HelpMeFriend2Adapter
    private lateinit var helpSettingAdapter: HelpSettingAdapter

    private lateinit var heroFriendRankingAdapter: HeroRankingAdapter

    /**
     * Paging for the hero ranking, with the same lock rules as status, page and rows.
     */
    private var heroStatus = 0
    private var heroPage = 1
    private var heroRows = 30
    private var heroRankData: ArrayList<UserBonus.DataBean> = ArrayList()

    private var zhiGouPrice = ""
    private var goodsName = ""

    private var purchasePrice = ""
    /**
     * Toast text shown when more ranking rows are requested. It starts as the loading text and
     * switches to the finished text once paging stops.
     */
    private var heroStatusStr = "加载中"

    /**
     * Toast text for loading more archive pages, switched to the finished text under the same
     * rules as heroStatusStr.
     */
    var downLoadStatus = "加载中"

    override fun setLayout(): Int {
        return R.layout.activity_sys_archives
    }

    override fun init() {
        datas.clear()
        shakeManager = ShakeManager(activity)
        goodsId = intent.getStringExtra(ConsKey.GOODS_ID)
        goodsType = intent.getIntExtra(ConsKey.GOODS_TYPE, 0)
        userBonus = intent.getIntExtra(ConsKey.USER_BONUS, 0)
        goodsName = intent.getStringExtra(ConsKey.GOODS_NAME)
        zhiGouPrice = intent.getStringExtra(ConsKey.ZHI_GOU)
        purchasePrice = intent.getStringExtra(ConsKey.PURCHASE_PRICE)
        findViewById<TextView>(R.id.tv_r_goods_name)?.setText(goodsName)
        // The direct price is parsed as a float and truncated, so "12.9" shows as 12.
        findViewById<TextView>(R.id.tv_r_price)?.setText(zhiGouPrice.toFloat().toInt().toString())
        if (purchasePrice.isNotEmpty()) {
            // An empty purchase price skips this check. A price of 9.5 hides the direct-purchase
            // block, while 10 keeps it.
            if (purchasePrice.toFloat() < 10) {
                //小于十元隐藏直购
                findViewById<ConstraintLayout>(R.id.cl_archives_goods_price_zhi)?.visibility = View.GONE
            }
        }

        // Entry animation, paired with the exit animation set in finish.
        overridePendingTransition(R.anim.activity_in, 0)
        helpMeFriendAdapter = HelpMeFriendAdapter(R.layout.item_help_me, friendData, activity)
        // Vertical scrolling is turned off so the outer NestedScrollView does the scrolling for
        // this grid.
        findViewById<RecyclerView>(R.id.rv_friend)?.layoutManager = object : GridLayoutManager(activity, 5) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        findViewById<RecyclerView>(R.id.rv_friend)?.adapter = helpMeFriendAdapter
        helpMeFriendAdapter2 = HelpMeFriend2Adapter(R.layout.item_shuai_dangan, datas, activity)
        findViewById<RecyclerView>(R.id.rv_shuai_dangan)?.layoutManager = object : LinearLayoutManager(activity) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        findViewById<RecyclerView>(R.id.rv_shuai_dangan)?.adapter = helpMeFriendAdapter2
        // With nested scrolling off, drags over this list are left to the scroll view, whose touch
        // listener in setListener handles closing and loading more.
        findViewById<RecyclerView>(R.id.rv_shuai_dangan)?.isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.rv_shuai_dangan)?.setHasFixedSize(false)

        //成功的才去请求
        if (ConsKey.SUCCESS == 1) {
            // This is the only place heroFriendRankingAdapter is created, and
            // heroFriendRankingList needs it.
            if (goodsType == 8) {
                heroFriendRankingAdapter = HeroRankingAdapter(R.layout.item_hero_ranking, heroRankData, activity)
                findViewById<RecyclerView>(R.id.rv_hero_friend_ranking)?.layoutManager = LinearLayoutManager(activity)
                findViewById<RecyclerView>(R.id.rv_hero_friend_ranking)?.adapter = heroFriendRankingAdapter
                findViewById<RecyclerView>(R.id.rv_hero_friend_ranking)?.setHasFixedSize(false)
                heroFriendRankingList()
            }
        }
        // The tip image is hidden once the user has more than three goods.
        if (Cons.user_goods_total > 3) {
            findViewById<ImageView>(R.id.rv_archives_tips)?.visibility = View.GONE
        }
        // The tips adapter is created here, before helpSetting runs, because helpSetting notifies
        // it.
        if (ConsKey.SUCCESS == 0) {
            findViewById<LinearLayout>(R.id.tv_goods_shopping_tips)?.visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rv_guangfangtishi)?.visibility = View.VISIBLE
            helpSettingAdapter = HelpSettingAdapter(R.layout.item_guangfangtishi, helpSettingData, activity)
            findViewById<RecyclerView>(R.id.rv_guangfangtishi)?.layoutManager = object : LinearLayoutManager(activity) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            findViewById<RecyclerView>(R.id.rv_guangfangtishi)?.adapter = helpSettingAdapter
            helpSetting()
        }
        // Both requests run on every init: helpMeFriend loads page 1 of the archives, and
        // getNewOldRecord fills the friend grid.
        helpMeFriend()
        getNewOldRecord()
    }

    override fun setListener() {
        // The toggle does nothing until at least one archive record has loaded.
        findViewById<LinearLayout>(R.id.tv_goods_shopping_tips)?.setOnClickListener {
            //点击上滑
            if (datas.size > 0) {
                // If the panel is hidden, it is made visible, moves back to an offset of 0 and
                // fades in, and the friend background is hidden. If it is visible, it moves up by
                // its own width and fades out, then is hidden and the background comes back.
                if (findViewById<LinearLayout>(R.id.ll_goods_start_archives)?.visibility == View.GONE) {
                    findViewById<LinearLayout>(R.id.ll_goods_start_archives)?.animate()
                            ?.translationY(0f)
                            ?.setDuration(500)
                            ?.alpha(1f)
                            ?.withStartAction {
                                findViewById<LinearLayout>(R.id.ll_goods_start_archives)?.visibility = View.VISIBLE
                                findViewById<ImageView>(R.id.rv_friend_bg)?.visibility = View.GONE
                            }
                            ?.start()
                } else {
                    findViewById<LinearLayout>(R.id.ll_goods_start_archives)?.animate()
                            ?.translationY((findViewById<LinearLayout>(R.id.ll_goods_start_archives)?.width ?: 0) * -1f)
                            ?.setDuration(500)
                            ?.alpha(0f)
                            ?.withEndAction {
                                findViewById<LinearLayout>(R.id.ll_goods_start_archives)?.visibility = View.GONE
                                findViewById<ImageView>(R.id.rv_friend_bg)?.visibility = View.VISIBLE
                            }
                            ?.start()
                }
            }
        }
        /**
         * 整个父局的下滑手势
         */
        GestureHelper().gestureListener(findViewById<LinearLayout>(R.id.rootview), object : GestureHelper.OnGestureListener {
            override fun onUpSlide() {
                //不处理
            }

            override fun onRightSlide() {
                //不处理
            }

            override fun onLeftSlide() {
                //不处理
            }

            // A downward swipe anywhere on the root view closes the screen.
            override fun onDownSlide() {
                finish()
            }

            override fun onClick() {

            }
        })
        /**
         * 上滑图标的手势：下滑或点击关闭
         */
        GestureHelper().gestureListener(findViewById<ImageView>(R.id.iv_up_slide), object : GestureHelper.OnGestureListener {
            override fun onUpSlide() {
                //不处理
            }

            override fun onRightSlide() {
                //不处理
            }

            override fun onLeftSlide() {
                //不处理
            }

            override fun onDownSlide() {
                finish()
            }

            // A plain tap on the up-slide icon closes the screen as well.
            override fun onClick() {
                finish()
            }
        })
        shakeManager.setShakeListener(object : ShakeManager.ShakeListener {
            override fun onShake() {
                // The screen closes and ConsKey.AT_ONCE_PAY is set to 1. That flag lives on a
                // shared object, so it is still set after this activity has gone.
                finish()
                ConsKey.AT_ONCE_PAY = 1
            }
        })
        // Loads the next ranking page when scrolling stops with the last row fully in view.
        findViewById<RecyclerView>(R.id.rv_hero_friend_ranking)?.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                //滚动到底部时加载下一页
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Only a fully visible last row counts. With 30 rows loaded, that means
                    // position 29 out of an item count of 30.
                    val lastVisibleItem = layoutManager!!.findLastCompletelyVisibleItemPosition()
                    val totalItemCount = layoutManager.itemCount
                    if (lastVisibleItem == totalItemCount - 1) {
                        // heroStatus is back to 0 only after a full page, so a short page, an
                        // empty page or a failure ends further loads.
                        if (heroStatus == 0) {
                            showToastShort(heroStatusStr)
                            heroFriendRankingList()
                        }
                    }
                }
            }
        })
        findViewById<NestedScrollView>(R.id.scrollView)?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // The start point for the pull is set here, but it may be moved by the
                        // first move event made at the top.
                        downY = event.y
                    }
                    MotionEvent.ACTION_MOVE -> {
                        moveY = event.y
                        // Example: if the top is first reached at y=300, downY becomes 300, and
                        // the screen closes once the finger passes y=500.
                        if (findViewById<NestedScrollView>(R.id.scrollView).scrollY == 0) {
                            if (initDy) {
                                downY = moveY
                                initDy = false
                            }
                            if (moveY - downY > 200) {
                                finish()
                            }
                        }

                        // The child height minus the viewport height is the largest scrollY. With
                        // a child of 2000 and a viewport of 800, that is 1200, so the next page
                        // loads once scrollY reaches 850.
                        if (findViewById<NestedScrollView>(R.id.scrollView).getChildAt(0).height - findViewById<NestedScrollView>(R.id.scrollView).height <= findViewById<NestedScrollView>(R.id.scrollView).scrollY + 350) {
                            // page > 1 means page 1 came back full. status 0 also keeps a second
                            // request from starting while one is still running.
                            if (page > 1 && status == 0) {
                                showToastShort(downLoadStatus)
                                helpMeFriend()
                            }
                        }

                    }
                    MotionEvent.ACTION_UP -> {
                        upY = event.y
                        // upY is recorded, and initDy is reset so the next gesture measures its
                        // pull afresh.
                        initDy = true
                    }
                }

                // The result of the activity's own onTouchEvent is returned. When it is false, the
                // NestedScrollView still receives and handles the event.
                return super@SysArchivesActivity.onTouchEvent(event)
            }
        })
    }

    override fun finish() {
        super.finish()
        // The exit animation must be set after super.finish() so that it applies to this close.
        overridePendingTransition(0, R.anim.activity_out);
    }

    override fun onResume() {
        super.onResume()
        // Relies on init having created shakeManager. Shake detection runs only between onResume
        // and onPause.
        shakeManager.start()
    }

    override fun onPause() {
        super.onPause()
        shakeManager.stop()
    }

    private fun heroFriendRankingList() {
        // heroStatus is set to 1 before the request, so repeated scroll triggers cannot start a
        // second one.
        if (heroStatus == 0) {
            heroStatus = 1
            RetrofitHelper.create()
                    .userBonusList(Cons.token, goodsId.toInt(), heroPage, heroRows)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe({
                        if (BaseRequest.success(it.status)) {
                            if (it.data != null && it.data.size > 0) {
                                if (heroPage == 1) {
                                    // On page 1 the list is cleared, so the first response
                                    // replaces the ranking rather than adding to it.
                                    heroRankData.clear()
                                }
                                heroRankData.addAll(it.data)
                                heroFriendRankingAdapter.notifyDataSetChanged()
                                // With heroRows 30, a response of 30 rows moves on to the next
                                // page and unlocks. A response of 12 rows marks the end and leaves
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
                        } else {
                            heroStatusStr = "加载完毕"
                        }
                        // Runs after any response, whether it succeeded or not. With userBonus 1,
                        // the title is shown, and the info text is shown only while the ranking is
                        // empty.
                        if (userBonus == 1) {
                            findViewById<TextView>(R.id.tv_hero_friend_ranking)?.visibility = View.VISIBLE
                            if (heroRankData.size > 0) {
                                findViewById<TextView>(R.id.tv_hero_friend_ranking_info)?.visibility = View.GONE
                            } else {
                                findViewById<TextView>(R.id.tv_hero_friend_ranking_info)?.visibility = View.VISIBLE
                            }
                        } else {
                            findViewById<TextView>(R.id.tv_hero_friend_ranking)?.visibility = View.GONE
                            findViewById<TextView>(R.id.tv_hero_friend_ranking_info)?.visibility = View.GONE
                        }
                    }, {
                        // A network error leaves heroStatus at 1, so the ranking is not requested
                        // again on this screen.
                        it.printStackTrace()
                    })
        }
    }

    private fun helpMeFriend() {
        // Same lock as in heroFriendRankingList, except that a network error reopens it.
        if (status == 0) {
            status = 1
            RetrofitHelper.create().helpMeFriend(Cons.token, "", goodsId, page, rows)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe({
                        // Only page 1 decides the start panel: with records, the up/down icon
                        // shows and the panel slides away; with none, the icon hides and the panel
                        // slides in.
                        if (page == 1) {
                            if (BaseRequest.success(it.status)) {
                                if (it.data != null && it.data.size > 0) {
                                    findViewById<ImageView>(R.id.rv_archives_up_down)?.visibility = View.VISIBLE
                                    findViewById<LinearLayout>(R.id.ll_goods_start_archives)?.animate()
                                            ?.translationY((findViewById<LinearLayout>(R.id.ll_goods_start_archives)?.width ?: 0) * -1f)
                                            ?.setDuration(500)
                                            ?.alpha(0f)
                                            ?.withEndAction {
                                                findViewById<LinearLayout>(R.id.ll_goods_start_archives)?.visibility = View.GONE
                                            }
                                            ?.start()

                                } else {
                                    findViewById<ImageView>(R.id.rv_archives_up_down)?.visibility = View.GONE
                                    findViewById<LinearLayout>(R.id.ll_goods_start_archives)?.animate()?.translationY(0f)?.setDuration(500)
                                            ?.alpha(1f)?.withStartAction {
                                                findViewById<LinearLayout>(R.id.ll_goods_start_archives)?.visibility = View.VISIBLE
                                            }?.start()
                                }
                            }
                        }
                        if (BaseRequest.success(it.status)) {
                            if (it.data != null && it.data.size > 0) {
                                if (page == 1) {
                                    // Clearing on page 1 keeps a repeated first load from doubling
                                    // the records.
                                    datas.clear()
                                }
                                datas.addAll(it.data)
                                // The adapter is read back from the RecyclerView; it is
                                // helpMeFriendAdapter2, which holds datas.
                                findViewById<RecyclerView>(R.id.rv_shuai_dangan)?.adapter!!.notifyDataSetChanged()
                                // A page shorter than rows ends paging with status still 1. A full
                                // page moves on to the next page and unlocks.
                                if (it.data.size < rows) {
                                    downLoadStatus = "加载完毕"
                                } else {
                                    page++
                                    status = 0
                                }
                                if (datas.size > 0) {
                                    //有档案时显示列表提示
                                    findViewById<TextView>(R.id.tv_rv_shuai_dangan_info)?.visibility = View.VISIBLE
                                }
                            } else {
                                downLoadStatus = "加载完毕"
                            }

                        } else {
                            downLoadStatus = "加载完毕"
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
        // One request for page 1 with up to 150 rows; this list is never paged.
        RetrofitHelper.create().get_new_old_record(Cons.token, "", goodsId, 1, 150)
                .compose(RxSchedulers.ioToMain())
                .subscribe({
                    if (BaseRequest.success(it.status)) {
                        if (it.data != null && it.data.size > 0) {
                            // A successful, non-empty response replaces the grid data. An empty or
                            // failed response leaves the grid, its label and its background as the
                            // layout set them.
                            friendData.clear()
                            friendData.addAll(it.data)
                            if (it.data.size > 0) {
                                findViewById<RecyclerView>(R.id.rv_friend)?.visibility = View.VISIBLE
                                findViewById<TextView>(R.id.rv_friend_info)?.visibility = View.VISIBLE
                                findViewById<ImageView>(R.id.rv_friend_bg)?.visibility = View.VISIBLE
                            }
                            helpMeFriendAdapter.notifyDataSetChanged()
                        }
                    }
                }, {
                    it.printStackTrace()
                })
    }

    private fun helpSetting() {
        // Called only when ConsKey.SUCCESS is 0, after helpSettingAdapter exists. A non-empty
        // success replaces the tips; anything else leaves the list empty.
        RetrofitHelper.create().help_setting(Cons.token, goodsId).compose(RxSchedulers.ioToMain()).subscribe({
            if (BaseRequest.success(it.status)) {
                if (it.data != null && it.data.size > 0) {
                    helpSettingData.clear()
                    helpSettingData.addAll(it.data)
                    helpSettingAdapter.notifyDataSetChanged()
                }
            }
        }, {
            it.printStackTrace()
        })
    }
}
