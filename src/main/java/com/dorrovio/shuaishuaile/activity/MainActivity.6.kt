package com.dorrovio.shuaishuaile.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.support.v4.view.ViewPager
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.adapter.FriendHeadAdapter
import com.dorrovio.shuaishuaile.adapter.GoodsShowAdapter
import com.dorrovio.shuaishuaile.adapter.ReceivedRedAdapter
import com.dorrovio.shuaishuaile.adapter.StarGoodsAdapter
import com.dorrovio.shuaishuaile.adapter.UnReceivedRedAdapter
import com.dorrovio.shuaishuaile.adapterlistener.MyDrawerListener
import com.dorrovio.shuaishuaile.bean.GoodsShow
import com.dorrovio.shuaishuaile.bean.netbean.FriendBean
import com.dorrovio.shuaishuaile.bean.netbean.StarGoodsBean
import com.dorrovio.shuaishuaile.bean.netbean.UserRed
import com.dorrovio.shuaishuaile.cons.Cons
import com.dorrovio.shuaishuaile.cons.ConsKey
import com.dorrovio.shuaishuaile.utils.AliPayUtils
import com.dorrovio.shuaishuaile.utils.GestureHelper
import com.dorrovio.shuaishuaile.utils.HelpUtils
import com.dorrovio.shuaishuaile.utils.OtherSdk
import com.dorrovio.shuaishuaile.utils.ShakeManager
import com.dorrovio.shuaishuaile.utils.Sp
import com.dorrovio.shuaishuaile.view.GodLightView

import java.util.ArrayList

/**
 * Wires every control on the home screen. setListener reads shakeManager and the four adapters,
 * which are lateinit, so they must be assigned before it runs or Kotlin throws
 * UninitializedPropertyAccessException.
 */
@Suppress("LocalVariableName", "PrivatePropertyName")
@SuppressLint("CheckResult")
class MainActivity : BaseActivity() {

    private lateinit var shakeManager: ShakeManager
    private var friendBeans = ArrayList<FriendBean.DataBean>()

    private lateinit var friendHeadAdapter: FriendHeadAdapter
    private lateinit var receivedRedAdapter: ReceivedRedAdapter
    lateinit var unReceivedRedAdapter: UnReceivedRedAdapter
    private lateinit var goodsShowAdapter: GoodsShowAdapter
    private var goodsShows = ArrayList<GoodsShow.DataBean>()
    var money_push_data_today = ArrayList<UserRed.DataBean>()
    private var money_push_data_yesterday = ArrayList<UserRed.DataBean>()
    /**
     * Shown as a short toast when the star log is scrolled to its end. It starts as the loading
     * text until something replaces it.
     */
    private var starLogStatusStr = "加载中"
    private var starGoodsData = ArrayList<StarGoodsBean.DataBean>()
    private lateinit var starGoodsAdapter: StarGoodsAdapter
    /**
     * Passed to playByIndex while a drawer is open. goodsListIndex is passed again on close.
     */
    var STOP_ALL_VIDEO = -1;
    var goodsListIndex = 0
    /**
     * These status strings are toasted when their list reaches its end. They start as the loading
     * text.
     */
    private var friendDownLoadStatus = "加载中"
    private var downLoadStatusToday = "加载中"
    private var downLoadStatusYesterday = "加载中"
    private var downLoadOrderStatus = "加载中"

    override fun setListener() {
        // The listener object receives this activity.
        findViewById<TextView>(R.id.tv_push_money_btn).setOnClickListener(PushMoneyClickListener(this))

        findViewById<TextView>(R.id.tv_star_ranking_log).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val tvStarLog = findViewById<TextView>(R.id.tv_star_ranking_log)
                // The toggle compares the label's current text with "星光记录". If the label ever
                // shows different wording, every tap goes to hideStarLog.
                if (tvStarLog.text == "星光记录") {
                    showStarLog()
                } else {
                    hideStarLog()
                }
                // Runs after either branch, so opening or closing the log both store "0" and hide
                // both tip images.
                Sp.getInstance().putString(ConsKey.IS_UPDATE_STAR_VALUE, "0")
                val v = findViewById<ImageView>(R.id.iv_index_rank_tips)
                v.visibility = View.GONE
                val v2 = findViewById<ImageView>(R.id.iv_star_ranking_log_tips)
                v2.visibility = View.GONE
            }
        })

        findViewById<ImageView>(R.id.iv_star_value_1).setOnClickListener(StarValue1ClickListener(this))
        findViewById<LinearLayout>(R.id.iv_star_value_2).setOnClickListener(StarValue2ClickListener(this))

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

        findViewById<ImageView>(R.id.iv_index_user_code).setOnClickListener(UserCodeClickListener(this))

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

        // These views all open the same today record as iv_zd.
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
        shakeManager.setShakeListener(ShakeEventListener(this))

        findViewById<RelativeLayout>(R.id.ll_user_info).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (HelpUtils.isLogin()) {
                    // The right drawer needs a login. The left star drawer opens for anyone.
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
                    // A logged-out user is sent to login with a toast, and the edit screen is not
                    // opened.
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
                    // Auth starts only while the matching auth flag is 0, and Cons._bind is set to
                    // 0 before it starts.
                    when (Cons.get_name_pic_from) {
                        0 -> {
                            startActivity(EditUserInfoActivity::class.java)
                        }
                        1 -> {
                            if (Cons.auth_wx == 0) {
                                Cons._bind = 0
                                OtherSdk.wxAuth(activity)
                            }
                        }
                        2 -> {
                            if (Cons.auth_ali == 0) {
                                Cons._bind = 0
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
                    when (Cons.get_name_pic_from) {
                        0 -> {
                            startActivity(EditUserInfoActivity::class.java)
                        }
                        1 -> {
                            if (Cons.auth_wx == 0) {
                                Cons._bind = 0
                                OtherSdk.wxAuth(activity)
                            }
                        }
                        2 -> {
                            if (Cons.auth_ali == 0) {
                                Cons._bind = 0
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

        findViewById<DrawerLayout>(R.id.drawer).addDrawerListener(object : MyDrawerListener() {
            override fun onDrawerClosed(drawerView: View) {
                // The id is compared with menu_start's id. Only that drawer stops the light
                // animation and hides the star log, but playback of goodsListIndex resumes
                // whichever drawer closed.
                when (drawerView.id) {
                    findViewById<LinearLayout>(R.id.menu_start).id -> {
                        findViewById<GodLightView>(R.id.godLightView).stopAnim()
                        hideStarLog()
                    }
                }
                // Runs for either drawer, after the star-specific cleanup.
                playByIndex(goodsListIndex)
            }

            override fun onDrawerOpened(drawerView: View) {
                when (drawerView.id) {
                    findViewById<LinearLayout>(R.id.menu_start).id -> {
                        findViewById<GodLightView>(R.id.godLightView).startAnim()
                    }
                }
                // While any drawer is open, STOP_ALL_VIDEO (-1) is passed in place of a real
                // index. goodsListIndex is passed back in onDrawerClosed.
                playByIndex(STOP_ALL_VIDEO)
            }

            override fun onDrawerStateChanged(newState: Int) {
                // Every drawer state change unlocks the drawer, so the LOCKED_CLOSED set in
                // onDrawerSlide lasts only until the next state change.
                findViewById<DrawerLayout>(R.id.drawer).setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                when (drawerView.id) {
                    findViewById<LinearLayout>(R.id.menu_user_info).id -> {
                        // Sliding the user-info drawer while logged out locks the drawer closed
                        // and opens login.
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
            // A friend entry with id -1 opens showAnswerGetPhone instead of a friend detail.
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
            val intent = Intent(activity, SysActivity::class.java)
            // The goods id goes out as a String, and the order id goes out with its own type. The
            // source extra is 1.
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
            var isSlidingToLast1 = false

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

                super.onScrollStateChanged(recyclerView, newState)
                // A layout manager that is not a LinearLayoutManager fails this cast. A missing
                // one makes the !! below throw.
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val lastVisibleItem = layoutManager!!.findLastCompletelyVisibleItemPosition()
                    val totalItemCount = layoutManager.itemCount
                    // Requests the next page only when the list comes to rest with the last item
                    // fully visible and the last scroll moved down. Example: 20 items, last fully
                    // visible position 19, so it loads. With no items,
                    // findLastCompletelyVisibleItemPosition gives -1, which equals 0 - 1, so the
                    // direction flag alone decides.
                    if (lastVisibleItem == totalItemCount - 1 && isSlidingToLast1) {
                        showToastShort(friendDownLoadStatus)
                        getStarRanking()
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only the dy of the most recent scroll callback counts, so a final upward nudge
                // before rest cancels the page request.
                isSlidingToLast1 = dy > 0
            }
        })
        // 收益总动员-今天
        findViewById<RecyclerView>(R.id.rv_zd).setOnScrollListener(object : RecyclerView.OnScrollListener() {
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
            var isSlidingToLast = false

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val lastVisibleItem = layoutManager!!.findLastCompletelyVisibleItemPosition()
                    val totalItemCount = layoutManager.itemCount
                    // The second-to-last position is checked here, and OR is used. Any rest after
                    // a downward scroll loads, wherever the list stands, and no status toast is
                    // shown.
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
        var isDownScroll: Boolean = false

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
                    // non-downward scroll and the gesture helper last reported direction 3.
                    if (firstVisibleItem == 0 && isSlidingToFirst) {
                        if (isDownScroll) {
                            hideStarLog()
                        }
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                isSlidingToLast = dy > 0 // 向下滚动时，isSlidingToLast -> true
                // dy of 0 counts as moving toward the first item.
                isSlidingToFirst = dy <= 0 // 向上滚动时，isSlidingToFirst -> true
            }
        })

        // 下滑时关闭我的星光
        val gestureHelper = GestureHelper()
        gestureHelper.gestureListenerOnScroll(findViewById<RecyclerView>(R.id.rv_star_log), object : GestureHelper.OnGestureListener {
            override fun onDown() {
            }

            override fun onUp() {
            }

            override fun onScroll(direction: Int) {
                // Directions other than 3 and 2 leave isDownScroll as it was.
                when (direction) {
                    3 -> {
                        isDownScroll = true
                    }
                    2 -> {
                        isDownScroll = false
                    }
                }
            }

            override fun onLongPress() {
            }

            override fun onDoubleClick() {
            }

            override fun onSingleClick() {
            }

        })

        starGoodsAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (HelpUtils.isLogin()) {
                when (view.id) {
                    R.id.iv_image_small -> {
                        val intent = Intent(activity, SysActivity::class.java)
                        intent.putExtra(ConsKey.GOODS_DETAIL_SOURCE, 1)
                        // The position indexes starGoodsData, which must match starGoodsAdapter's
                        // data. The id is sent as a String.
                        intent.putExtra(ConsKey.GOODS_ID, starGoodsData[position].id.toString())
                        startActivity(intent)
                    }
                }
            } else {
                startActivity(LoginActivity::class.java)
            }
        }
    }
}
