package com.dorrovio.shuaishuaile.activity

import android.annotation.SuppressLint
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.View
import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.adapter.GoodsListAdapter
import com.dorrovio.shuaishuaile.adapter.StarLogAdapter
import com.dorrovio.shuaishuaile.bean.GoodsShow
import com.dorrovio.shuaishuaile.bean.netbean.BaseRequest
import com.dorrovio.shuaishuaile.bean.netbean.GoodsInfoBean
import com.dorrovio.shuaishuaile.bean.netbean.StarLogBean
import com.dorrovio.shuaishuaile.bean.netbean.UserRed
import com.dorrovio.shuaishuaile.cons.Cons
import com.dorrovio.shuaishuaile.cons.ConsKey
import com.dorrovio.shuaishuaile.fragment.GoodsListFragement
import com.dorrovio.shuaishuaile.net.RetrofitHelper
import com.dorrovio.shuaishuaile.net.RxSchedulers
import com.dorrovio.shuaishuaile.utils.CommonUtil
import com.dorrovio.shuaishuaile.utils.HelpUtils
import com.dorrovio.shuaishuaile.utils.ShakeManager
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus

@SuppressLint("CheckResult")
class MainActivity : BaseActivity() {
    private lateinit var shakeManager: ShakeManager
    var goodsInfos = ArrayList<GoodsInfoBean.DataBean>()
    var goodsListIndex = 0
    private lateinit var goodsListAdapter: GoodsListAdapter
    private var pageMainFriend = 1// 全部会员的显示页
    private var statusMainFriend = 0// 全部会员的加载状态
    private var goodsShows = ArrayList<GoodsShow.DataBean>()
    private var pageOrder = 1// 订单显示页
    private var statusOrder = 0// 订单的加载状态
    var money_push_data_today = ArrayList<UserRed.DataBean>()
    var pageToday = 1// 今日推送显示页
    var statusToday = 0// 今日推送的加载状态
    private var starLogData = ArrayList<StarLogBean.DataBean>()
    private var starLogPage = 1
    private var starLogRows = 30
    private var starLogStatus = 0//0 未加载  1 加载中
    private var starLogStatusStr = "加载中"
    private var ty = 0f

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
        if (drawer.isDrawerOpen(Gravity.RIGHT).not()) {
            playByIndex(goodsListIndex)
        }
        val toInt = intent.getIntExtra(ConsKey.GOODS_ID, 0)
        if (toInt > 0 && goodsInfos != null && goodsInfos!!.size > 0) {
            var goodsExge = false
            var index = 0
            for (bean in goodsInfos) {
                if (bean.id != toInt) {
                    index++
                    continue
                }
                goodsExge = true
                goodsListIndex = index
                goodsListAdapter.getItem(goodsListIndex)
                vp_goods_list.setCurrentItem(goodsListIndex, true)
                break
            }
            if (!goodsExge)//  没有找到对应商品
                getAllGoodsInfo(toInt,0)
            drawer.closeDrawer(Gravity.RIGHT)
        }
        // 开启抽屉
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        if (ConsKey.SHOW_PUSH_INFO == 1) {
            ConsKey.SHOW_PUSH_INFO = 0
            drawer.openDrawer(Gravity.RIGHT)
            rv_zd.animate().translationX(0f)
            ty = rv_zd.width.toFloat()
            tv_order_record.visibility = View.GONE
            tv_push_money_btn.visibility = View.VISIBLE
            if (money_push_data_today.size > 0) {
                tv_push_record_today_info.visibility = View.GONE
            } else {
                tv_push_record_today_info.visibility = View.VISIBLE
            }
        }
        if (Cons.open_hero_product > 0) {
            toHeroProduct()
        }
    }

    private fun toHeroProduct() {
        val toInt = Cons.open_hero_product
        if (toInt > 0 && goodsInfos != null && goodsInfos!!.size > 0) {
            var goodsExge = false
            var index = 0
            for (bean in goodsInfos) {
                if (bean.id != toInt) {
                    index++
                    continue
                }
                goodsExge = true
                goodsListIndex = index
                goodsListAdapter.getItem(goodsListIndex)
                vp_goods_list.setCurrentItem(goodsListIndex, true)
                break
            }
            if (!goodsExge)//  没有找到对应商品
                getAllGoodsInfo(toInt,0)
            drawer.closeDrawer(Gravity.RIGHT)
        }
        Cons.open_hero_product = 0
    }

    var STOP_ALL_VIDEO = -1

    override fun onStop() {
        super.onStop()
        playByIndex(STOP_ALL_VIDEO)
    }

    override fun onDestroy() {
        super.onDestroy()
        Cons.scan_start_time = "0"
        EventBus.getDefault().unregister(this)
        vp_goods_list.removeOnPageChangeListener(myOnPageChangeListener)
        GoodsListFragement.isFirstLoad = !GoodsListFragement.isFirstLoad
    }

    fun checkOut(str: List<String>): Boolean {
        if (str.size == 5) {
            val first = "token" + str[2] + "shareType" + str[1] + "goodsId" + str[3]
            val last = str[4]
            return CommonUtil.getMD5(first + "SHARE_SIGN_SALT_PLACEHOLDER") == last
        } else {
            return false
        }
    }

    /**
     * 获取星光记录
     */
    @SuppressLint("CheckResult")
    private fun getMemberStarLog() {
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

    private fun setMemberStarLog(it: StarLogBean) {
        if (starLogPage == 1) {
            starLogData.clear()
            val adapter = StarLogAdapter(R.layout.item_star_log, starLogData, activity)
            rv_star_log.layoutManager = LinearLayoutManager(activity)
            rv_star_log.adapter = adapter
            if (null != it.data && it.data.size > 3) {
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
        starLogData.addAll(it.data)
        rv_star_log.adapter!!.notifyDataSetChanged()
        // 加载到最后一页了
        if (it.data.size < starLogRows) {
            starLogStatusStr = "加载完毕"
        } else {
            starLogPage++
            starLogStatus = 0
        }
    }

    private fun showStarLog(){
        ll_star_log.animate().translationY(0f).setDuration(500).alpha(0.95f).start()
        starLogStatus = 0
        getMemberStarLog()
        tv_star_ranking_log.text = "伙伴排名"
    }

    private fun hideStarLog(){
        tv_star_ranking_log.text = "星光记录"
        ll_star_log.animate().translationY(ll_star_log.width * 3f).setDuration(500).alpha(0f)
                .withEndAction({
                    ll_star_log.animate().translationY(ll_star_log.width * -3f).setDuration(1).alpha(0f).start()})
                .start()
    }

    internal fun showPushRecordToday() {
        rv_zd.animate().translationX(ty)
        ty = if (ty != 0f) 0f else rv_zd.width.toFloat()
        showPushRecordTodayInfo()
    }

    private fun showPushRecordTodayInfo(){
        if (ty == 0f) {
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
}
