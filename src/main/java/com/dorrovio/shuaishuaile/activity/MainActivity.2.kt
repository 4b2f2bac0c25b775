package com.dorrovio.shuaishuaile.activity

import android.annotation.SuppressLint
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.adapter.FriendHeadAdapter
import com.dorrovio.shuaishuaile.adapter.GoodsListAdapter
import com.dorrovio.shuaishuaile.adapter.GoodsShowAdapter
import com.dorrovio.shuaishuaile.adapter.ReceivedRedAdapter
import com.dorrovio.shuaishuaile.adapter.StarGoodsAdapter
import com.dorrovio.shuaishuaile.adapter.StarRankingAdapter
import com.dorrovio.shuaishuaile.adapter.UnReceivedRedAdapter
import com.dorrovio.shuaishuaile.bean.GoodsShow
import com.dorrovio.shuaishuaile.bean.netbean.BaseRequest
import com.dorrovio.shuaishuaile.bean.netbean.FriendBean
import com.dorrovio.shuaishuaile.bean.netbean.GoodsInfoBean
import com.dorrovio.shuaishuaile.bean.netbean.StarGoodsBean
import com.dorrovio.shuaishuaile.bean.netbean.StarRanking
import com.dorrovio.shuaishuaile.bean.netbean.UserRed
import com.dorrovio.shuaishuaile.cons.Cons
import com.dorrovio.shuaishuaile.net.RetrofitHelper
import com.dorrovio.shuaishuaile.net.RxSchedulers
import com.dorrovio.shuaishuaile.utils.HelpUtils
import com.dorrovio.shuaishuaile.utils.ImageUtils
import com.dorrovio.shuaishuaile.view.RecyclerViewCornerRadius
import kotlinx.android.synthetic.main.activity_main.*

@SuppressLint("CheckResult")
class MainActivity : BaseActivity() {

    private lateinit var goodsListAdapter: GoodsListAdapter
    private lateinit var goodsShowAdapter: GoodsShowAdapter
    private lateinit var receivedRedAdapter: ReceivedRedAdapter
    internal lateinit var unReceivedRedAdapter: UnReceivedRedAdapter
    private lateinit var starGoodsAdapter: StarGoodsAdapter
    private lateinit var friendHeadAdapter: FriendHeadAdapter
    private lateinit var starRankingAdapter: StarRankingAdapter
    internal var goodsInfos = ArrayList<GoodsInfoBean.DataBean>()
    private var goodsShows = java.util.ArrayList<GoodsShow.DataBean>()
    internal var money_push_data_today = java.util.ArrayList<UserRed.DataBean>()
    private var money_push_data_yesterday = java.util.ArrayList<UserRed.DataBean>()
    private val datasFriend = ArrayList<StarRanking.DataBean>()
    private var pageFriend = 1
    private var rowsFriend = 30

    //主人气榜
    private var friendBeans = java.util.ArrayList<FriendBean.DataBean>()
    private var pageMainFriend = 1
    private var rowsMainFriend = 30

    // Paging guard for each list: 0 means idle and 1 means a request is in flight. The flag goes
    // back to 0 only when a full page arrives, so a short page stops further loading.
    private var statusFriend = 0
    private var statusMainFriend = 0
    private var starGoodsData = java.util.ArrayList<StarGoodsBean.DataBean>()
    private var starGoodsStatus = 0
    private var starGoodsPage = 1
    private var starGoodsRows = 3
    private var starGoodsStatusStr = "加载中"
    private var friendDownLoadStatus = "加载中"


    private fun initAdapter() {
        goodsListAdapter = GoodsListAdapter(supportFragmentManager,goodsInfos )
        vp_goods_list.adapter = goodsListAdapter

        //设置viewPager 预加载页数
        vp_goods_list.offscreenPageLimit = 5

        goodsShowAdapter = GoodsShowAdapter(R.layout.item_menu_goods_info, goodsShows, getActivity())
        rv_goods_status.layoutManager = LinearLayoutManager(getActivity())
        rv_goods_status.adapter = goodsShowAdapter
        friendHeadAdapter = FriendHeadAdapter(R.layout.item_friend, friendBeans, getActivity())
        rv_friend.layoutManager = LinearLayoutManager(getActivity())
        rv_friend.adapter = friendHeadAdapter

        starGoodsAdapter = StarGoodsAdapter(R.layout.item_star_goods, starGoodsData, getActivity())
        // reverseLayout is true, so the first star item is placed at the far end of the horizontal
        // row.
        val starGoodsLayoutManager = LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true)
        rv_star_goods.layoutManager = starGoodsLayoutManager
        rv_star_goods.adapter = starGoodsAdapter

        unReceivedRedAdapter = UnReceivedRedAdapter(R.layout.item_unreceived_red, money_push_data_today, getActivity())
        rv_zd.layoutManager = LinearLayoutManager(getActivity())
        rv_zd.adapter = unReceivedRedAdapter
        rv_zd.isFocusableInTouchMode = false
        rv_zd.isFocusable = false


        receivedRedAdapter = ReceivedRedAdapter(R.layout.item_received_red, money_push_data_yesterday, getActivity())
        rv_push_record_yesterday.layoutManager = LinearLayoutManager(getActivity())
        rv_push_record_yesterday.adapter = receivedRedAdapter
    }


    /**
     * 获取明星商品列表
     */
    @SuppressLint("CheckResult")
    private fun getStarGoodsList() {
        if (starGoodsStatus == 0) {
            starGoodsStatus = 1
            RetrofitHelper.create().getStarGoodsList(Cons.token, starGoodsPage, starGoodsRows).compose(RxSchedulers.ioToMain()).subscribe({ response ->
                if (BaseRequest.success(response.status)) {
                    // Only an empty first page hides the whole star goods section. An empty later
                    // page just leaves what is already shown.
                    if (starGoodsPage == 1 && (response.data == null || response.data.isEmpty())) {
                        ll_star_goods.visibility = View.GONE
                    }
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
        // Page 1 replaces the list, and later pages append to it.
        if (starGoodsPage == 1) {
            starGoodsData.clear()
        }
        starGoodsData.addAll(data)
        starGoodsAdapter.notifyDataSetChanged()

        // Fewer items than starGoodsRows means this was the last page. The guard is left at 1, so
        // no more requests are made.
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
        if (statusMainFriend == 0) {
            statusMainFriend = 1
            RetrofitHelper.create().friend(Cons.token, pageMainFriend, rowsMainFriend).compose(RxSchedulers.ioToMain()).subscribe({ response ->
                if (BaseRequest.success(response.status)) {
                    if (response.data != null && response.data.size > 0) {
                        if (pageMainFriend == 1) {
                            friendBeans.clear()
                            // On page 1 the list starts with a placeholder entry whose id is -1,
                            // so every later index and friendBeans.size includes it.
                            friendBeans.add(getAdFriend())
                            iv.visibility = View.VISIBLE
                            rv_friend.visibility = View.VISIBLE
                            tv_friend_num.visibility = View.VISIBLE
                            // The top two corners of the list are rounded by 30dp. The decoration
                            // is added only while loading page 1.
                            val adapter= RecyclerViewCornerRadius(rv_friend)
                            adapter.setCornerRadius(HelpUtils.dip(this, 30), HelpUtils.dip(this, 30), 0, 0)
                            rv_friend.addItemDecoration(adapter)
                        }
                        friendBeans.addAll(response.data)
                        if (friendBeans != null && friendBeans.size > 0) {
                            // Every entry, including the placeholder, counts toward the height.
                            // For example, three entries plus the placeholder give 4 × 153 =
                            // 612px, and six or more entries fix the height at 800px.
                            if (friendBeans.size > 5) {
                                rv_friend.layoutParams.height = 800//主人气榜超过5个时固定高度
                            } else {
                                rv_friend.layoutParams.height = friendBeans.size * 153//153为单项高度
                            }
                            rv_friend.adapter!!.notifyItemChanged(friendBeans.size)
                            tv_friend_num.text = response.info
                        }
                        // Only a full page of rowsMainFriend entries opens the next page. A short
                        // page leaves the guard at 1.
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
        // Page 1 fills the three podium views from indexes 0 to 2 and shows only index 3 onward in
        // the list. For example, 30 items put 3 on the podium and 27 in the list. If there are
        // fewer than three items, the remaining podium views keep their old content.
        if (pageFriend == 1) {
            datasFriend.clear()
            for (i in response.data.indices) {
                val item = response.data[i]
                when (i) {
                    0 -> {
                        ImageUtils.loadCircle(getActivity(), item.head_pic, iv_top1)
                        tv_name_top1.text = item.name
                        tv_star_top1.text = item.star_value.toString()
                    }
                    1 -> {
                        ImageUtils.loadCircle(getActivity(), item.head_pic, iv_top2)
                        tv_name_top2.text = item.name
                        tv_star_top2.text = item.star_value.toString()
                    }
                    2 -> {
                        ImageUtils.loadCircle(getActivity(), item.head_pic, iv_top3)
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
            // The adapter and its header view are created again on each page-1 load, and later
            // pages reuse it.
            starRankingAdapter = StarRankingAdapter(R.layout.item_star_ranking, datasFriend, getActivity())
            starRankingAdapter.addHeaderView(View.inflate(getActivity(), R.layout.view_headview, null))
            starRankingAdapter.isHeaderViewAsFlow
            rv_star_ranking.layoutManager = LinearLayoutManager(getActivity())
            rv_star_ranking.adapter = starRankingAdapter
        } else {
            // Later pages have no podium, so every item is appended to the list.
            datasFriend.addAll(response.data)
            starRankingAdapter.notifyDataSetChanged()
        }
        // A short page marks loading as finished and keeps the guard closed. A full page moves on
        // to the next page and reopens the guard.
        if (response.data.size < rowsFriend) {
            friendDownLoadStatus = "加载完毕"
        } else {
            pageFriend++
            statusFriend = 0
        }
    }
}
