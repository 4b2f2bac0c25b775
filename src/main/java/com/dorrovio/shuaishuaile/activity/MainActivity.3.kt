package com.dorrovio.shuaishuaile.activity

import android.annotation.SuppressLint
import android.support.constraint.ConstraintLayout
import android.support.v4.view.ViewPager
import android.text.ClipboardManager
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.bean.netbean.BaseRequest
import com.dorrovio.shuaishuaile.bean.netbean.GoodsInfoBean
import com.dorrovio.shuaishuaile.bean.netbean.UserInfoBean
import com.dorrovio.shuaishuaile.cons.Cons
import com.dorrovio.shuaishuaile.cons.ConsKey
import com.dorrovio.shuaishuaile.net.RetrofitHelper
import com.dorrovio.shuaishuaile.net.RxSchedulers
import com.dorrovio.shuaishuaile.utils.AliPayUtils
import com.dorrovio.shuaishuaile.utils.HelpUtils
import com.dorrovio.shuaishuaile.utils.ImageUtils
import com.dorrovio.shuaishuaile.utils.OtherSdk
import com.dorrovio.shuaishuaile.utils.SoundUtils
import com.dorrovio.shuaishuaile.utils.Sp
import com.dorrovio.shuaishuaile.view.MyDilaog

/**
 * The Disposable returned by each subscribe call is not kept, which this suppression allows.
 */
@SuppressLint("CheckResult")
class MainActivity() : BaseActivity() {

    private var goodsCount = 0

    var goodsListIndex = 0

    private var statusGoods = 0

    var goodsInfos = ArrayList<GoodsInfoBean.DataBean>()

    private var pageGoods = 1
    private var rowsGoods = 30

    var STOP_ALL_VIDEO = -1

    private fun getAllGoodsInfo(type: Int, next: Int) {
        // statusGoods is the load guard: 0 lets a request start, and 1 blocks every call while a
        // request is in flight or after the last page.
        if (statusGoods == 0) {
            statusGoods = 1
            // A positive type sends page 0 and row 0 instead of the paging values.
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
                                // Reset before the checks below, so a null, failed or empty
                                // response still allows the next call.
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
                                            // goodsCount holds the last valid index: 30 items give
                                            // 29.
                                            goodsCount = goodsInfos.size - 1
                                            goodsListAdapter.notifyDataSetChanged()
                                            // Types above 1 jump to and play the last item.
                                            if (type > 1) {
                                                goodsListIndex = goodsCount
                                                goodsListAdapter.getItem(goodsListIndex)
                                                findViewById<ViewPager>(R.id.vp_goods_list).setCurrentItem(goodsListIndex, true)
                                                playByIndex(goodsListIndex)
                                            }

                                            if (next == 1) {
                                                // Index of the first item of the page just added:
                                                // with 60 items, goodsCount is 59 and this gives 59
                                                // + 1 - 30 = 30.
                                                goodsListIndex = goodsCount + 1 - rowsGoods
                                                goodsListAdapter.getItem(goodsListIndex)
                                                findViewById<ViewPager>(R.id.vp_goods_list).setCurrentItem(goodsListIndex, true)
                                                playByIndex(goodsListIndex)
                                            }
                                            if (type == 0) {
                                                // A page of 29 or 30 items moves pageGoods on. A
                                                // shorter page leaves statusGoods at 1, so later
                                                // calls of any type return at the guard without
                                                // sending a request.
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
                        it.printStackTrace()
                        // The error path also resets the guard so the load can be retried.
                        statusGoods = 0
                    })
        }
    }

    lateinit var authDialog: MyDilaog

    fun getUserInfo() {
        if (HelpUtils.isLogin()) {
            findViewById<ConstraintLayout>(R.id.ll_star_user_info).visibility = View.VISIBLE
            RetrofitHelper.create().getUserInfo(Cons.token)
                    .compose(RxSchedulers.ioToMain()).subscribe(
                            {
                                // setUserInfo runs before matching() because matching() needs
                                // Cons.user_name and Cons.user_head_pic, which are filled here.
                                setUserInfo(it.data)
                                setStarInfo(it.data)
                                setAuthInfo(it.data)
                                if (it.data.auth_ali == 1) {
                                    matching()
                                }
                                ImageUtils.loadCircle(getActivity(), it.data.head_pic, findViewById<ImageView>(R.id.iv_user_head_from_main))
                            }, UserInfoErrorConsumer
                    )
        } else {
            findViewById<ConstraintLayout>(R.id.ll_star_user_info).visibility = View.GONE
        }
    }

    private fun matching() {
        if (HelpUtils.isLogin()) {
            val cmb = getActivity().getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            val text = cmb.text

            if (text != null) {
                if (text.isNotEmpty() && text.length > 0) {
                    // Accepted only when checkOut passes, there are exactly 5 fields and the first
                    // is the expected marker. Fields 1 to 3 are type, user id and time.
                    val list = text.split("|")

                    if (checkOut(list)) {
                        if (list.isNotEmpty() && list.size == 5) {
                            if (list[0] == "HPHSSL") {
                                val type = list[1]
                                val userId = list[2]
                                val time = list[3]

                                if (!Cons.user_name.isNullOrEmpty() && !Cons.user_head_pic.isNullOrEmpty()) {
                                    // Playback is stopped before the match sound plays and the
                                    // request goes out.
                                    playByIndex(STOP_ALL_VIDEO)
                                    SoundUtils.play(R.raw.matching)
                                    RetrofitHelper.create().getShareUserInfo(userId)
                                            .compose(RxSchedulers.ioToMain()).subscribe(MatchingConsumer(this, type, cmb, time), MatchingErrorConsumer)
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

    private fun setUserInfo(userInfo: UserInfoBean.DataBean) {
        if (userInfo.money != null && userInfo.money.isNotEmpty() && userInfo.money.toDouble() > 0) {
            findViewById<TextView>(R.id.tv_push_money_total).text = userInfo.money.toString()
            if (findViewById<TextView>(R.id.tv_push_money_btn).text != "未提红包") {
                findViewById<ImageView>(R.id.tv_user_info_total_money_tip).visibility = View.VISIBLE
            }
        } else {
            findViewById<ImageView>(R.id.tv_user_info_total_money_tip).visibility = View.GONE
            findViewById<TextView>(R.id.tv_push_money_total).text = "0.00"
        }

        Cons.hero_start = userInfo.hero_goods_id
        // The end time and mark count keep their previous values unless hero_end_time is set and
        // not "0". hero_start is always overwritten.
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

        // An empty name or head picture from the server keeps the value already in Cons.
        if (!userInfo.name.isNullOrEmpty()) {
            Cons.user_name = userInfo.name
        }

        if (!userInfo.head_pic.isNullOrEmpty()) {
            Cons.user_head_pic = userInfo.head_pic
        }
        // This overrides the get_name_pic_from value assigned just above, so it must stay after
        // that assignment.
        if (!userInfo.head_pic.isNullOrEmpty() && userInfo.name != "无名氏") {
            findViewById<TextView>(R.id.tv_user_name).text = userInfo.name
            Cons.get_name_pic_from = 0
        }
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
                findViewById<ImageView>(R.id.iv_pay_icon).setImageDrawable(resources.getDrawable(R.drawable.ic_pay_wx))
            }
        }

        if (!TextUtils.isEmpty(userInfo.province)) {
            findViewById<TextView>(R.id.tv_address).text = userInfo.province
        }
    }

    private fun setStarInfo(userInfo: UserInfoBean.DataBean) {
        loadHead(userInfo.head_pic, findViewById<ImageView>(R.id.iv_user_head_from_star))
        findViewById<TextView>(R.id.tv_ranking).text = "小伙伴排名：第" + userInfo.rank + "名！"
        findViewById<TextView>(R.id.tv_star_value).text = userInfo.star_value.toString()
        findViewById<TextView>(R.id.tv_star_use_total).text = userInfo.star_value_total_out
        Cons.user_star_value = userInfo.star_value
        // When the flag is "0", the server's value goes to Sp only. Cons is not changed here, so
        // the tips below still follow the current Cons value.
        if (Cons.is_update_star_value == "0") {
            Sp.getInstance().putString(ConsKey.IS_UPDATE_STAR_VALUE, userInfo.is_update_star_value.toString())
        }
        // The rank tips show only when the flag is exactly "1".
        if (Cons.is_update_star_value == "1") {
            findViewById<ImageView>(R.id.iv_index_rank_tips).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_star_ranking_log_tips).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.iv_index_rank_tips).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_star_ranking_log_tips).visibility = View.GONE
        }
    }

    private fun setAuthInfo(userInfo: UserInfoBean.DataBean) {
        // Only auth types 1 and 2 can open the gift dialog, and only while that account is not yet
        // authorised. Other types do nothing.
        when (userInfo.auth_type) {
            1 -> {
                //1是微信
                if (userInfo.auth_wx == 0) {
                    // A new dialog is built only when the current one is not showing, so this
                    // method never stacks a second one.
                    if (!authDialog.isShowing) {
                        val view = View.inflate(getActivity(), R.layout.dialog_new_user_gift, null)
                        authDialog = MyDilaog(getActivity(), view)
                        // Not cancelable, so the back key and outside touches don't close it.
                        authDialog.setCancelable(false)
                        if (!authDialog.isShowing) {
                            SoundUtils.play(R.raw.hong)
                            authDialog.show()
                        }
                        val ll_bottom = view.findViewById<LinearLayout>(R.id.ll_new_user_gift_bottom)
                        ll_bottom.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                // is_bind is set before the auth flow starts.
                                Cons.is_bind = 1
                                OtherSdk.wxAuth(getActivity())
                            }
                        })
                    }
                }
            }
            2 -> {
                //2是支付宝
                if (userInfo.auth_ali == 0) {
                    if (!authDialog.isShowing) {
                        val view = View.inflate(getActivity(), R.layout.dialog_new_user_gift, null)
                        authDialog = MyDilaog(getActivity(), view)
                        authDialog.setCancelable(false)
                        if (!authDialog.isShowing) {
                            SoundUtils.play(R.raw.hong)
                            authDialog.show()
                        }
                        val ll_bottom = view.findViewById<LinearLayout>(R.id.ll_new_user_gift_bottom)
                        ll_bottom.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                Cons.is_bind = 1
                                AliPayUtils.aliAuth(getActivity())
                            }
                        })
                    }
                }
            }
        }
    }
}
