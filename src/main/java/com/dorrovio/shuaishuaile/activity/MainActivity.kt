package com.dorrovio.shuaishuaile.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.adapter.FriendHeadAdapter
import com.dorrovio.shuaishuaile.adapter.GoodsListAdapter
import com.dorrovio.shuaishuaile.adapter.GoodsShowAdapter
import com.dorrovio.shuaishuaile.adapter.ReceivedRedAdapter
import com.dorrovio.shuaishuaile.adapter.StarGoodsAdapter
import com.dorrovio.shuaishuaile.adapter.StarRankingAdapter
import com.dorrovio.shuaishuaile.adapter.UnReceivedRedAdapter
import com.dorrovio.shuaishuaile.adapterlistener.MyOnPageChangeListener
import com.dorrovio.shuaishuaile.bean.GoodsShow
import com.dorrovio.shuaishuaile.bean.netbean.FriendBean
import com.dorrovio.shuaishuaile.bean.netbean.GoodsInfoBean
import com.dorrovio.shuaishuaile.bean.netbean.StarGoodsBean
import com.dorrovio.shuaishuaile.bean.netbean.StarLogBean
import com.dorrovio.shuaishuaile.bean.netbean.StarRanking
import com.dorrovio.shuaishuaile.bean.netbean.UserRed
import com.dorrovio.shuaishuaile.cons.ConsKey
import com.dorrovio.shuaishuaile.utils.CommonUtil
import com.dorrovio.shuaishuaile.utils.HelpUtils
import com.dorrovio.shuaishuaile.utils.ImageUtils
import com.dorrovio.shuaishuaile.utils.ShakeManager
import com.dorrovio.shuaishuaile.view.MyDilaog

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus

import timber.log.Timber

@SuppressLint("CheckResult")
class MainActivity : BaseActivity() {

    private lateinit var goodsListAdapter: GoodsListAdapter
    private var starGoodsAdapter: StarGoodsAdapter? = null
    private var goodsInfos = ArrayList<GoodsInfoBean.DataBean>()
    private var goodsListIndex: Int = 0
    private var goodsCount: Int = 0
    private var goodsShowAdapter: GoodsShowAdapter? = null
    private var friendBeans = ArrayList<FriendBean.DataBean>()
    private var friendHeadAdapter: FriendHeadAdapter? = null
    private var pageMainFriend = 1
    private var rowsMainFriend = 30
    private var goodsShows = ArrayList<GoodsShow.DataBean>()
    private var pageOrder = 1
    private var rowsOrder = 30
    private var money_push_data_today = ArrayList<UserRed.DataBean>()
    private var pageToday = 1
    private var rowsToday = 15
    private var money_push_data_yesterday = ArrayList<UserRed.DataBean>()
    private var pageYesterday = 1
    private var rowsYesterday = 15
    private var statusToday: Int = 0
    private var statusYesterday: Int = 0
    private var statusOrder: Int = 0
    private lateinit var authDialog: MyDilaog
    private lateinit var shakeManager: ShakeManager
    private val datasFriend = ArrayList<StarRanking.DataBean>()
    private var starRankingAdapter: StarRankingAdapter? = null
    private var statusFriend: Int = 0
    private var statusMainFriend: Int = 0
    private var pageFriend = 1
    private var rowsFriend = 30
    private var pageGoods = 1
    private var rowsGoods = 30
    private var statusGoods: Int = 0
    private var starLogPage = 1
    private var starLogRows = 30
    private var starLogStatus: Int = 0
    private var downLoadStatusToday = "加载中"
    private var downLoadStatusYesterday = "加载中"
    private var downLoadOrderStatus = "加载中"

    private lateinit var receivedRedAdapter: ReceivedRedAdapter
    private lateinit var unReceivedRedAdapter: UnReceivedRedAdapter
    private var starLogData = ArrayList<StarLogBean.DataBean>()
    private var starLogStatusStr = "加载中"
    private var starGoodsData = ArrayList<StarGoodsBean.DataBean>()
    private var starGoodsPage = 1
    private var starGoodsRows = 3
    private var starGoodsStatus: Int = 0
    private var starGoodsStatusStr = "加载中"
    private var STOP_ALL_VIDEO = -1
    private var friendDownLoadStatus = "加载中"
    private var ty: Float = 0.toFloat()
    /**
     * The two start values differ so that an idle state before any drag is not taken as staying in
     * place.
     */
    var position: Int = -1
    var oldPositon: Int = -2
    private var isExit: Boolean = false
    private var myOnPageChangeListener = object : MyOnPageChangeListener() {
        override fun onPageScrollStateChanged(state: Int) {
            // Entering the drag state snapshots the page the drag started from, so the idle branch
            // can tell a real page change from a drag that sprang back.
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {//滑动中。此时position记录了当前位置
                oldPositon = position
            }
            if (state == ViewPager.SCROLL_STATE_IDLE) {//滑动结束
                // Reaching the second-to-last page requests more goods before the user hits the
                // end of the list.
                if (position == goodsInfos.size - 2) {//滑动到倒数第二个
                    getAllGoodsInfo(0, 0)
                } else if (position == oldPositon) {//原地停留
                    // On a one-item list the last page is also the first, so this extra request is
                    // only made when there are at least two pages.
                    if (position != 0 && position == goodsInfos.size - 1) {//如果是最后一个，且不是第一个
                        getAllGoodsInfo(0, 1)
                    }
                } else {
                }
            }
        }

        override fun onPageScrolled(positon: Int, positionOffset: Float, positionOffsetPixels: Int) {
            // The idle check in onPageScrollStateChanged reads this value, so it must be kept up
            // to date on every scroll callback.
            position = positon
        }

        override fun onPageSelected(index: Int) {
            super.onPageSelected(index)
            goodsListIndex = index
            // This throws if the index is outside goodsInfos, so the list must not shrink below
            // the pager's current page.
            intent.putExtra(ConsKey.GOODS_ID, goodsInfos[goodsListIndex].id)
            val isGoodsAttr = goodsInfos[goodsListIndex].is_show_attr
            playByIndex(index)
        }
    }


    override fun init() {
        // The adapters are set up first because the goods requests below fill them.
        initAdapter()

        authDialog = MyDilaog(activity as Context)
        shakeManager = ShakeManager(activity as Context)
        Timber.e(CommonUtil.isNavigationBarExist(activity as Activity).toString())
        // Registering here means a matching unregister is needed before the activity goes away, or
        // EventBus keeps a reference to it.
        EventBus.getDefault().register(this)

        ImageUtils.loadCircle(activity as Context, R.drawable.default_head_pic_3, findViewById<ImageView>(R.id.iv_user_head_from_main))
        ImageUtils.loadCircle(activity as Context, R.drawable.default_head_pic_3, findViewById<ImageView>(R.id.iv_top1))
        ImageUtils.loadCircle(activity as Context, R.drawable.default_head_pic_3, findViewById<ImageView>(R.id.iv_top2))
        ImageUtils.loadCircle(activity as Context, R.drawable.default_head_pic_3, findViewById<ImageView>(R.id.iv_top3))
        ImageUtils.loadCircle(activity as Context, R.mipmap.magnet, findViewById<ImageView>(R.id.iv_index_user_code))
        loadHead(null, findViewById<ImageView>(R.id.iv_user_head_from_menu))

        loadHead(null, findViewById<ImageView>(R.id.iv_user_head_from_star))

        getAllGoodsInfo(0, 0)
        getStarGoodsList()

        if (!HelpUtils.isLogin()) {
            val lp = findViewById<ImageView>(R.id.iv_index_user_code).layoutParams
            lp.height = HelpUtils.dip(this, 50)
            lp.width = HelpUtils.dip(this, 50)
            findViewById<ImageView>(R.id.iv_index_user_code).layoutParams = lp
        }


        // The width is zero until layout has run, so the slide is posted. It moves rv_zd right by
        // its own width, for example 300 px for a 300 px wide list.
        findViewById<RecyclerView>(R.id.rv_zd).post {
            findViewById<RecyclerView>(R.id.rv_zd).animate().translationX(findViewById<RecyclerView>(R.id.rv_zd).width.toFloat())
        }

    }
}
