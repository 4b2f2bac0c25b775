package com.dorrovio.shuaishuaile.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.TextView
import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.bean.netbean.AliPayBean
import com.dorrovio.shuaishuaile.bean.netbean.BaseRequest
import com.dorrovio.shuaishuaile.bean.netbean.CheckThroughBean
import com.dorrovio.shuaishuaile.bean.netbean.GoodsInfoBean
import com.dorrovio.shuaishuaile.bean.netbean.WxOrderBean
import com.dorrovio.shuaishuaile.cons.Cons
import com.dorrovio.shuaishuaile.cons.ConsKey
import com.dorrovio.shuaishuaile.net.RetrofitHelper
import com.dorrovio.shuaishuaile.net.RxSchedulers
import com.dorrovio.shuaishuaile.utils.AliPayUtils
import com.dorrovio.shuaishuaile.utils.OtherSdk
import com.dorrovio.shuaishuaile.utils.Sp
import io.reactivex.functions.Consumer
import java.util.Timer

/**
 * [商品交易界面]
 */
class SysActivity : BaseActivity() {
    internal var goodsInfo: GoodsInfoBean.DataBean? = null  //商品信息
    internal var isOpenSake = false
    private var orderId = 0  //订单ID
    private var goodsId = ""  //商品ID

    private var timer1 = Timer()
    private var timer2 = Timer()
    private var detailSource = 1

    private fun shakeManagerListener() {
        if (goodsInfo == null) {
            getGoodsInfo()
        } else {
            // An order is placed only while not refunded and fewer orders exist than points;
            // otherwise the trade record screen opens instead.
            if (goodsInfo!!.refund_status <= 0 && goodsInfo!!.goods_shuai_num < goodsInfo!!.points) {//判断是否可以甩单
                if (goodsInfo != null) {
                    if (goodsInfo!!.is_shuai == 0) {//判断是否可以甩单
                        showToastShort("感谢关注本商品，不支持甩购")
                        return
                    }
                }
                val rlLock = findViewById<ConstraintLayout>(R.id.rl_lock)
                // The lock overlay's visibility serves as the lock state, so nothing here checks
                // the lock end time.
                if (rlLock.visibility == View.VISIBLE) {//锁定时间内不能甩单
                    showToast("锁定时间内不能甩付")
                    return
                }

                // Sold out once sale_volumes reaches stock, e.g. stock 10 and sale_volumes 10.
                if (goodsInfo!!.stock <= goodsInfo!!.sale_volumes) {
                    showToast("商品已抢完")//售罄，不支持交易
                    return
                }
                // quick_finish takes precedence over luck_money; the owner check runs only when
                // luck_money is exactly "0".
                if (Cons.quick_finish == 1) {
                    showOnceToEndDialog()
                } else if (Cons.luck_money == "0") {
                    checkOwnerThrough()
                } else {
                    activeBigMoney()
                }
            } else startSysBillActivity()
        }
    }

    /**
     *
     * 请求是否当次甩单结束
     *
     */
    @SuppressLint("CheckResult")
    private fun checkOwnerThrough() {
        RetrofitHelper.create().checkOwnerThrough(Cons.token, goodsInfo!!.id.toString())
            .compose(RxSchedulers.ioToMain())
            .subscribe(Consumer { checkThroughBean: CheckThroughBean ->
                if (checkThroughBean.status == BaseRequest.SUCCESS) {
                    payInfo()
                } else {
                    // Error code "201" also opens the share page with type "0", and the server
                    // message is still shown.
                    if (checkThroughBean.err_code == "201") {
                        startShareActivity("0")
                    }
                    showToast(checkThroughBean.info)
                }
            }, Consumer { throwable: Throwable -> throwable.printStackTrace() })
    }

    /**
     * 开始进行交易
     *
     */
    private fun startPayment() {
        if (isOpenSake) {//判断是否可以开始交易
            // Any payment_type other than 1, including unset values, goes to Alipay.
            when (Cons.payment_type) {//[后台设置交易方式]
                1 -> getGoodsOrderWx()   //微信交易
                2 -> getGoodsOrderAli() //支付宝
                else -> getGoodsOrderAli()
            }
        } else {
            showToast("闯关失败被锁定,无法继续操作")
        }
    }

    /**
     * 甩购接口 微信
     *
     */
    @SuppressLint("CheckResult")
    private fun getGoodsOrderWx() {
        RetrofitHelper.create().getGoodsOrderWx(Cons.token, goodsInfo!!.id.toString(), "0")
            .compose(RxSchedulers.ioToMain()).subscribe(Consumer { wxOrderBean: WxOrderBean ->
                showToast(wxOrderBean.info)
                if (wxOrderBean.status == BaseRequest.SUCCESS) {
                    if (goodsInfo!!.single_price.toFloat() <= 0) {//单价为0时无需支付
                        // Orders left is points minus goods_shuai_num, e.g. 5 - 3 = 2, so more
                        // than one remains and the game starts right away.
                        if (goodsInfo!!.points - goodsInfo!!.goods_shuai_num > 1 && Cons.quick_finish == 0) {  //非最后一单
                            showToast("立即闯关")
                            getGame(2)
                            //是否产生自己的星星值
                            if (goodsInfo!!.active_star_value > 0 && goodsInfo!!.active_star_user == 0) {
                                // The star value is subtracted locally and a flag is saved so the
                                // stored value can be refreshed later.
                                Cons.user_star_value = Cons.user_star_value - goodsInfo!!.active_star_value
                                //待更新的星星值
                                Sp.instance.putString(ConsKey.IS_UPDATE_STAR_VALUE, "1")
                            }
                        }
                    } else {
                        OtherSdk.wxpay(getActivity(), wxOrderBean) //微信支付
                        // Kept in a shared field, replacing any earlier order number.
                        Cons.orderNumber = wxOrderBean.data.order_number
                    }
                }
            }, Consumer { throwable: Throwable -> throwable.printStackTrace() })
    }

    /**
     * 甩购接口 支付宝
     *
     */
    @SuppressLint("CheckResult")
    private fun getGoodsOrderAli() {
        RetrofitHelper.create().getGoodsOrderAli(Cons.token, goodsInfo!!.id.toString(), "0")
                .compose(RxSchedulers.ioToMain()).subscribe(Consumer { aliPayBean: AliPayBean ->
                    if (aliPayBean.status == BaseRequest.SUCCESS) {
                        if (goodsInfo!!.single_price.toFloat() <= 0) {//单价为0时无需支付
                            // Exactly one order left means this was the last one, so the goods
                            // info is reloaded instead of starting the game.
                            if (goodsInfo!!.points - goodsInfo!!.goods_shuai_num == 1) {
                                showToast("通关")
                                getGoodsInfo()
                            } else {
                                showToast(aliPayBean.info)
                                if (goodsInfo!!.points - goodsInfo!!.goods_shuai_num > 1 && Cons.quick_finish == 0) {  //非最后一单
                                    showToast("立即闯关")
                                    getGame(2)
                                    //是否产生自己的星星值
                                    if (goodsInfo!!.active_star_value > 0 && goodsInfo!!.active_star_user == 0) {
                                        Cons.user_star_value = Cons.user_star_value - goodsInfo!!.active_star_value
                                        //待更新的星星值
                                        Sp.instance.putString(ConsKey.IS_UPDATE_STAR_VALUE, "1")
                                    }
                                }
                            }
                        } else {//调起支付宝支付
                            showToast(aliPayBean.info)
                            // The through id is kept alongside the order number for use after
                            // payment returns.
                            AliPayUtils.alipay(getActivity() as Activity, aliPayBean.data.ali)
                            Cons.orderNumber = aliPayBean.data.order_number
                            Cons.THROUGH_ID = aliPayBean.data.through_id
                        }
                    }
                }, Consumer { throwable: Throwable -> throwable.printStackTrace() })
    }

    /**
     * 进入分享页面
     */
    private fun startShareActivity(shareType: String) {
        // Sharing needs both a nickname and a head picture; if either is null or empty, only a
        // hint is shown.
        if (!Cons.user_name.isNullOrEmpty() &&
                !Cons.user_head_pic.isNullOrEmpty()) {
            val intent = Intent(getActivity(), ShareActivity::class.java)
            intent.putExtra(ConsKey.GOODS_INFO, goodsInfo) //商品信息
            intent.putExtra(ConsKey.SHARE_TYPE, shareType) //分享类型
            intent.putExtra(ConsKey.TOKEN, Cons.token)
            intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            startActivity(intent)
        } else {
            showToast("           无权限\n请设置头像和昵称")
        }
    }

    /**
     * 进入交易记录表
     */
    private fun startSysBillActivity() {
        // Nothing opens while no order has been placed yet.
        if (goodsInfo == null || goodsInfo!!.goods_shuai_num < 1) return
        if (goodsInfo == null) {
            showToast("商品获取失败")
            return
        }
        val intent = Intent(getActivity(), SysBillActivity::class.java)
        intent.putExtra(ConsKey.GOODS_ID, goodsInfo!!.id.toString())
        intent.putExtra(ConsKey.ORDER_ID, goodsInfo!!.order_id)
        startActivity(intent)
    }

    /**
     * 进入商品详情记录表
     */
    private fun startSysArchivesActivity() {
        // Archives open only when the detail source is 1.
        if (detailSource != 1) return
        if (goodsInfo == null) {
            showToast("商品获取失败")
            return
        }
        val intent = Intent(getActivity(), SysArchivesActivity::class.java)
        intent.putExtra(ConsKey.GOODS_ID, goodsInfo!!.id.toString())
        intent.putExtra(ConsKey.GOODS_TYPE, goodsInfo!!.goods_type)
        // Direct price is single_price times points, e.g. 2.5 * 4 gives "10.0".
        intent.putExtra(ConsKey.ZHI_GOU, (goodsInfo!!.single_price.toFloat() * goodsInfo!!.points).toString())
        intent.putExtra(ConsKey.GOODS_NAME, goodsInfo!!.goods_name)
        intent.putExtra(ConsKey.PURCHASE_PRICE, goodsInfo!!.purchase_price)
        if (ConsKey.SUCCESS == 1 && goodsInfo!!.refund_status == 0) {//商品未退款时附带红包标记
            intent.putExtra(ConsKey.USER_BONUS, 1)
        }
        startActivity(intent)
    }

    private fun toOrderDetail() {
        val intent = Intent()
        intent.putExtra(ConsKey.GOODS_DETAIL_SOURCE, detailSource)
        // An empty goodsId sends 0, and a non-numeric one throws NumberFormatException.
        intent.putExtra(ConsKey.GOODS_ID, if (goodsId.isEmpty()) 0 else Integer.parseInt(goodsId))
        intent.putExtra(ConsKey.ORDER_ID, orderId)
        intent.setClass(this, OrderDetailActivity::class.java)
        startActivity(intent)
    }

    /**
     * [计时器]
     *
     */
    private fun countDown() {
        // Finished goods show all zeros and start no timer.
        if (goodsInfo!!.is_finish == 1) {
            val tvShowTimeOut = findViewById<TextView>(R.id.tv_goods_time_out)
            tvShowTimeOut.text = "活动结束："
            val day = findViewById<TextView>(R.id.tv_day)
            day.text = "0"
            val time = findViewById<TextView>(R.id.tv_hour)
            time.text = "0"
            val end = findViewById<TextView>(R.id.tv_minute)
            end.text = "0"
            val start = findViewById<TextView>(R.id.tv_second)
            start.text = "0"
        } else {
            // A new Timer is made each time because a cancelled Timer cannot be scheduled again.
            // The task runs at once, then every 1000 ms.
            timer1 = Timer()
            timer1.schedule(countDownTask(this), 0, 1000)
        }
    }

    /**
     * [锁定计时器]
     *
     */
    private fun countDownLock(endDate: Long) {
        // Same pattern as the countdown: a fresh Timer that ticks every second until endDate.
        timer2 = Timer()
        timer2.schedule(countDownLockTask(this, endDate), 0, 1000)
    }

    /**
     * Accepts null. It cancels the timer first, then purges its queue of cancelled tasks.
     */
    internal fun timeStop(timer: Timer?) {
        timer?.cancel()
        timer?.purge()
    }

    override fun setLayout() = R.layout.activity_sys

}
