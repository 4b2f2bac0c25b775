package com.dorrovio.shuaishuaile.activity

import android.annotation.SuppressLint
import android.view.View
import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.bean.netbean.BaseRequest
import com.dorrovio.shuaishuaile.bean.netbean.GoodsInfoBean
import com.dorrovio.shuaishuaile.bean.netbean.SysInfoBean
import com.dorrovio.shuaishuaile.cons.Cons
import com.dorrovio.shuaishuaile.net.RetrofitHelper
import com.dorrovio.shuaishuaile.net.RxSchedulers
import com.dorrovio.shuaishuaile.utils.HelpUtils
import com.dorrovio.shuaishuaile.utils.ImageUtils
import com.dorrovio.shuaishuaile.utils.ShakeManager
import com.dorrovio.shuaishuaile.view.MyDilaog
import io.reactivex.functions.Consumer
import java.util.Timer
import kotlinx.android.synthetic.main.activity_sys1.*
import org.greenrobot.eventbus.EventBus

class Sys1Activity : BaseActivity() {


    val timerHelp = Timer()
    val timer1Help = Timer()
    val timer2Help = Timer()
    private var answerIdHelp = 0;
    private var answer_status_help = 0
    var goodsIdHelp = ""
    lateinit var answerDialogHelp: MyDilaog
    var goodsInfoHelp: GoodsInfoBean.DataBean? = null

    private lateinit var shakeManagerHelp: ShakeManager

    override fun onPause() {
        super.onPause()

        shakeManagerHelp.stop()

        // Moves the panel two widths of ll_top3 off to the side.
        ll_top3.animate().translationX(ll_top3.width.toFloat() * 2).start()


        tv_goods_barrage_1.visibility = View.GONE
        tv_goods_barrage_2.visibility = View.GONE
        tv_goods_barrage_3.visibility = View.GONE

        rl_top_3_goods_image.animate().translationX(-2f * ll_top3.width.toFloat()).start();
        iv_activity_sys_refund_log_success.animate().translationX(ll_top3.width.toFloat() * 2).start();
        iv_tuikuan.animate().translationX(ll_top3.width.toFloat() * 2).start();

        // A question still open when the page pauses is answered with -1, and the dialog is
        // closed. A cancelled java.util.Timer cannot schedule tasks again.
        if (answerDialogHelp.isShowing && answerIdHelp > 0) {
            timerHelp.cancel()
            timerHelp.purge()
            answer(-1, answerIdHelp.toString(), answer_status_help);
            answerDialogHelp.dismiss()
        }

    }

    override fun onDestroy() {
        super.onDestroy()

        timerHelp.cancel()
        timerHelp.purge()
        timer1Help.cancel()
        timer1Help.purge()
        timer2Help.cancel()
        timer2Help.purge()

        EventBus.getDefault().unregister(this)


    }

    /*
    * 拼团信息
    * */
    @SuppressLint("CheckResult")
    private fun getSysInfo() {

        // Failures are ignored, and the page keeps whatever it showed before.
        RetrofitHelper.create()
                .getSysInfo(Cons.token, Cons.token_help, goodsIdHelp)
                .compose(RxSchedulers.ioToMain())
                .subscribe(Consumer { bean ->
                    if (bean.status == BaseRequest.SUCCESS && bean.data != null) {

                        if (bean.data.luck_money.length > 0 && bean.data.luck_money.toDouble() > 0) {
                            Cons.luck_money_help = bean.data.luck_money
                        } else
                            Cons.luck_money_help = "0"

                        setSysInfo(bean)

                    }
                }, Consumer {

                })
    }

    /**
     * 通过服务请求到的拼团信息
     */
    @SuppressLint("SetTextI18n")
    private fun setSysInfo(sysInfo: SysInfoBean) {

        //设置或者显示一些金额或者用户信息
        loadHead(sysInfo.data.head_pic, iv_user_head_2)
        loadHead(sysInfo.data.head_pic, iv_user_head_2_success)


        ImageUtils.loadImg(activity, sysInfo.data.image_big, iv_bg_1)
        ImageUtils.loadRound(activity, sysInfo.data.image_small, iv_start_goods_small_image, 25)



        tv_yuanjia.text = "拼团价:" + sysInfo.data.market_price + "元"



        tv_goods_lave.text = "仅 剩 余 ${sysInfo.data.current_stock} 件 "

        tv_person_total.text = sysInfo.data.person_num.toString() + "人"




        /*
        * 根据不同的星值,设置不同的颜色
        * */
        if (goodsInfoHelp!!.star_value > 0) {
            tv_goods_star_value.text = " +${goodsInfoHelp!!.star_value}P"
            tv_goods_star_value.setTextColor(activity!!.resources.getColor(R.color.yellow8))
        } else {

            if (goodsInfoHelp!!.active_star_value > 0) {
                tv_goods_star_value.text = " -${goodsInfoHelp!!.active_star_value}P"
                tv_goods_star_value.setTextColor(activity!!.resources.getColor(R.color.yellow14))

            } else {
                tv_goods_star_value.visibility = View.GONE
                ll_goods_sale_info.setPadding(0, HelpUtils.dip(this,4), 0, HelpUtils.dip(this,4))
            }

        }


        // The digit images are updated only when refund_status is 0. A non-positive ling_money is
        // drawn as 0.00.
        if (sysInfo.data!!.refund_status == 0) {
            if (sysInfo.data.ling_money.toDouble() > 0)
                setFreeMoney(Math.abs(sysInfo.data.ling_money.toDouble()).toString())
            else
                setFreeMoney("0.00")
        }
        // An empty or negative ling_money is shown as "0.00".
        if (sysInfo.data!!.ling_money.length != 0 && !(sysInfo.data!!.ling_money.toDouble() < 0))
            tv_goods_success_money.text = sysInfo.data!!.ling_money
        else
            tv_goods_success_money.text = "0.00"

        showUserDetail(sysInfo.data, cl_3)
        showUserDetail(sysInfo.data, cl_3_success)

    }

    private fun setFreeMoney(lingMoney: String) {
        var i = 0

        // The argument must contain a dot, because list[1] is read. Math.abs(...).toString() on a
        // Double gives a form like "12.5".
        val list = lingMoney.split(".")
        val hundred = list[0].toCharArray()
        val decimalPart = list[1].toCharArray()



        // Digits are read right to left, so i=0 is the units, i=1 the tens and i=2 the hundreds.
        // For "12.5", iv_yuan shows 2 and iv_shi shows 1. Integer digits beyond the third are not
        // shown.
        for (index in hundred.size -1 downTo 0) {


            if (i == 0) {
                ImageUtils.loadImg(
                    activity,
                    resources.getIdentifier("number_${hundred[index]}", "drawable", activity.packageName),
                    iv_yuan
                )
            }
            if (i == 1) {
                iv_shi.visibility = View.VISIBLE
                ImageUtils.loadImg(activity, resources.getIdentifier("number_${hundred[index]}", "drawable", activity.packageName), iv_shi)

            }
            if (i == 2) {
                iv_bai.visibility = View.VISIBLE
                ImageUtils.loadImg(activity,
                    resources.getIdentifier("number_${hundred[index]}", "drawable", activity.packageName),
                    iv_bai)

            }
            i++
        }

        // Only the first two fraction digits are drawn. A single digit, as in "12.5", leaves
        // iv_fen with its previous image.
        for (position in decimalPart.indices) {

            if (position == 0) {
                ImageUtils.loadImg(activity, resources.getIdentifier("number_${decimalPart[position]}", "drawable", activity.packageName), iv_jiao)
            }
            if (position == 1) {

                ImageUtils.loadImg(activity, resources.getIdentifier("number_${decimalPart[position]}", "drawable", activity.packageName), iv_fen)
            }
        }

    }
}
