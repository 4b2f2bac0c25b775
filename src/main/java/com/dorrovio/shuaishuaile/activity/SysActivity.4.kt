package com.dorrovio.shuaishuaile.activity

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.bean.netbean.BaseRequest
import com.dorrovio.shuaishuaile.bean.netbean.GoodsInfoBean
import com.dorrovio.shuaishuaile.bean.netbean.SysInfoBean
import com.dorrovio.shuaishuaile.cons.Cons
import com.dorrovio.shuaishuaile.net.RetrofitHelper
import com.dorrovio.shuaishuaile.net.RxSchedulers
import com.dorrovio.shuaishuaile.utils.DateTimeUtils
import com.dorrovio.shuaishuaile.utils.GestureHelper
import com.dorrovio.shuaishuaile.utils.HelpUtils
import com.dorrovio.shuaishuaile.utils.ImageUtils
import com.dorrovio.shuaishuaile.view.MyDialog
import io.reactivex.functions.Consumer

class SysActivity : BaseActivity() {
    /**
     * Must be set before getMessage or getSysInfo runs, because both read it with !!.
     */
    var goodsInfo: GoodsInfoBean.DataBean? = null
    /**
     * 0 means idle and 1 means a message request is pending.
     */
    private var messageStatus = 0

    @SuppressLint("CheckResult")
    private fun getMessage() {
        // Only one message request at a time; reset to 0 once the response is handled
        if (messageStatus == 0) {
            // Marks a request as in flight, so repeat calls are ignored until the response handler
            // sets the status back to 0.
            messageStatus = 1
            RetrofitHelper.create()
                    .getMessage(Cons.token, 1, 20, goodsInfo!!.id)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(Consumer {
                        if (it.status == BaseRequest.SUCCESS && it.data != null && it.data!!.size > 0) {
                            for (i in 0 until it.data!!.size) {
                                val view = View.inflate(activity, R.layout.activity_message, null)
                                val tvTime = view.findViewById<TextView>(R.id.iv_message_time)
                                tvTime.text = DateTimeUtils.dateTimeToString(it.data!![i].create_time.toLong())
                                // 0 is a timed-out lock with a fixed icon, 1 is a helper's unlock
                                // result, and 2 is a helper's payment for round current_num. Any
                                // other value leaves the layout's default text.
                                when (it.data!![i].unlock_or_answer) {
                                    0 -> {
                                        ImageUtils.loadCircle(activity, R.drawable.ic_time_out, view.findViewById(R.id.iv_help_user_pic))
                                        val tvContent = view.findViewById<TextView>(R.id.tv_message_content)
                                        tvContent.text = "锁定时间到！"
                                        val tvBlue = view.findViewById<TextView>(R.id.tv_message_blue_2)
                                        tvBlue.text = "您已经解锁"
                                    }
                                    1 -> {
                                        ImageUtils.loadCircle(activity, it.data!![i].head_pic, view.findViewById(R.id.iv_help_user_pic))
                                        val tvContent = view.findViewById<TextView>(R.id.tv_message_content)
                                        tvContent.text = it.data!![i].help_user_name
                                        val tvBlue = view.findViewById<TextView>(R.id.tv_message_blue_2)
                                        tvBlue.text = "帮解锁"
                                        if (it.data!![i].help_result == 1) {
                                            val tvRed = view.findViewById<TextView>(R.id.tv_message_red_1)
                                            tvRed.text = "成功"
                                        } else {
                                            val tvRed = view.findViewById<TextView>(R.id.tv_message_red_1)
                                            tvRed.text = "失败"
                                        }
                                    }
                                    2 -> {
                                        ImageUtils.loadCircle(activity, it.data!![i].head_pic, view.findViewById(R.id.iv_help_user_pic))
                                        val tvContent = view.findViewById<TextView>(R.id.tv_message_content)
                                        tvContent.text = it.data!![i].help_user_name
                                        val tvBlue = view.findViewById<TextView>(R.id.tv_message_blue_1)
                                        tvBlue.text = "帮甩付第"
                                        val tvYellow = view.findViewById<TextView>(R.id.tv_message_yellow_1)
                                        tvYellow.text = it.data!![i].current_num.toString()
                                        if (it.data!![i].help_result == 1) {
                                            val tvRed = view.findViewById<TextView>(R.id.tv_message_blue_3)
                                            tvRed.text = "成功"
                                            val tvBlue3 = view.findViewById<TextView>(R.id.tv_message_red_1)
                                            tvBlue3.text = "免单"
                                        } else {
                                            val tvRed = view.findViewById<TextView>(R.id.tv_message_blue_3)
                                            tvRed.text = "失败"
                                            val tvBlue3 = view.findViewById<TextView>(R.id.tv_message_red_1)
                                            tvBlue3.text = "锁定"
                                        }
                                    }
                                }
                                val dialog = MyDialog(activity, view, Gravity.BOTTOM, 1)
                                val layoutParams = dialog.window.attributes
                                // With Gravity.BOTTOM, y lifts each dialog a little above the
                                // previous one. For i = 0, 1 and 2 the offsets are 10, 15 and 20.
                                layoutParams.y = 10 + i * 5
                                dialog.setCancelable(true)
                                // The listener gets both the row view and its dialog, so a gesture
                                // on the row can act on the dialog that holds it.
                                GestureHelper().gestureListener(view, GetMessageGestureListener(view, dialog))
                                dialog.show()
                            }
                        }
                        // Runs after every dialog is built. It also runs when the status is not
                        // SUCCESS or the list is null or empty, so the next call can fetch again.
                        setMessageStatus(0)
                    }, Consumer<Throwable> { it.printStackTrace() })
        }
    }

    @SuppressLint("CheckResult")
    private fun getSysInfo() {
        RetrofitHelper.create().getSysInfo(Cons.token, "", goodsInfo!!.id.toString())
                .compose(RxSchedulers.ioToMain())
                .subscribe(Consumer {
                    if (it.status == BaseRequest.SUCCESS) {
                        if (it.data != null) {
                            if (it.data!!.luck_money.isNotEmpty()) {
                                // An empty or non-positive luck_money is stored as "0", so the
                                // shared value is never empty or negative.
                                if (it.data!!.luck_money.toDouble() > 0) {
                                    Cons.luck_money = it.data!!.luck_money
                                } else {
                                    Cons.luck_money = "0"
                                }
                            } else {
                                Cons.luck_money = "0"
                            }
                            // The shared Cons values are set before the views are filled.
                            Cons.quick_finish = it.data!!.quick_finish
                            setSysInfo(it)
                        }
                    }
                }, Consumer<Throwable> { it.printStackTrace() })
    }

    @SuppressLint("SetTextI18n")
    private fun setSysInfo(it: SysInfoBean) {
        // Both head views load the same picture.
        loadHead(it.data!!.head_pic, findViewById(R.id.iv_user_head_2))
        loadHead(it.data!!.head_pic, findViewById(R.id.iv_user_head_2_success))

        ImageUtils.loadImg(activity, it.data!!.image_big, findViewById(R.id.iv_bg_1))
        ImageUtils.loadRound(activity, it.data!!.image_small, findViewById(R.id.iv_start_goods_small_image), 25)
        (findViewById<TextView>(R.id.tv_yuanjia)).text = "拼团价:" + it.data!!.market_price + "元"
        (findViewById<TextView>(R.id.tv_goods_lave)).text = "仅 剩 余 " + it.data!!.current_stock + " 件 "
        (findViewById<TextView>(R.id.tv_person_total)).text = it.data!!.person_num.toString() + "人"
        when {
            // star_value wins over active_star_value. When neither is above zero, the badge is
            // hidden.
            goodsInfo!!.star_value > 0 -> {
                findViewById<TextView>(R.id.tv_goods_star_value).text = " +" + goodsInfo!!.star_value + "P"
                findViewById<TextView>(R.id.tv_goods_star_value).setTextColor(activity!!.resources.getColor(R.color.yellow8))
            }
            goodsInfo!!.active_star_value > 0 -> {
                findViewById<TextView>(R.id.tv_goods_star_value).text = " -" + goodsInfo!!.active_star_value + "P"
                findViewById<TextView>(R.id.tv_goods_star_value).setTextColor(activity!!.resources.getColor(R.color.yellow14))
            }
            else -> {
                findViewById<TextView>(R.id.tv_goods_star_value).visibility = View.GONE
                // Puts 4dp of padding above and below, keeping the row's height once the badge is
                // gone.
                findViewById<LinearLayout>(R.id.ll_goods_sale_info).setPadding(0, HelpUtils.dip(this, 4), 0, HelpUtils.dip(this, 4))
            }
        }
        // Any non-negative value is shown as sent, including "0". A negative value shows as
        // "0.00".
        if (it.data!!.ling_money.isNotEmpty() && !(it.data!!.ling_money.toDouble() < 0)) {
            (findViewById<TextView>(R.id.tv_goods_success_money)).text = it.data!!.ling_money
        } else {
            (findViewById<TextView>(R.id.tv_goods_success_money)).text = "0.00"
        }

        // The free amount is set only when refund_status is 0. Otherwise setFreeMoney is not
        // called here.
        if (it.data!!.refund_status == 0) {
            if (it.data!!.ling_money.isNotEmpty() && it.data!!.ling_money.toDouble() > 0) {
                // Double.toString drops trailing zeros, so "5.00" is passed as "5.0".
                setFreeMoney(Math.abs(it.data!!.ling_money.toDouble()).toString())
            } else {
                setFreeMoney("0.00")
            }
        }

        // The same data fills both cl_3 and cl_3_success.
        showUserDetail(it.data!!, findViewById(R.id.cl_3))

        showUserDetail(it.data!!, findViewById(R.id.cl_3_success))
    }

}
