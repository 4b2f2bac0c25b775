package com.dorrovio.shuaishuaile.activity

import android.content.Intent
import android.support.constraint.ConstraintLayout
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.bean.netbean.BaseRequest
import com.dorrovio.shuaishuaile.bean.netbean.CheckThroughBean
import com.dorrovio.shuaishuaile.bean.netbean.GoodsInfoBean
import com.dorrovio.shuaishuaile.cons.Cons
import com.dorrovio.shuaishuaile.cons.ConsKey
import com.dorrovio.shuaishuaile.net.RetrofitHelper
import com.dorrovio.shuaishuaile.net.RxSchedulers
import com.dorrovio.shuaishuaile.view.MyDilaog
import io.reactivex.functions.Consumer
import java.io.Serializable

class Sys1Activity : BaseActivity() {

    private lateinit var payDialogHelp: MyDilaog

    private var helpUnlockDialogHelp: Boolean = false

    var goodsInfoHelp: GoodsInfoBean.DataBean? = null

    //答错题被锁定时为 false
    var isOpenSakeHelp: Boolean = false

    private fun payInfo() {
        // The dialog is rebuilt only when it is not already showing, so repeated shakes do not
        // stack dialogs. payDialogHelp is lateinit and must be assigned before the first call, or
        // reading isShowing throws.
        if (!payDialogHelp.isShowing) {
            payDialogHelp =
                MyDilaog(activity, View.inflate(activity, R.layout.dialog_shuaifuxuzhi, null))

            payDialogHelp.contentView.let {
                it.findViewById<TextView>(R.id.tv_check_info).visibility = View.GONE
                // Shows the number of the next shake. For example, 3 shakes done displays "4 ".
                it.findViewById<TextView>(R.id.tv_pay_info_2).text =
                    (goodsInfoHelp!!.goods_shuai_num + 1).toString() + " "
            }
            // A zero price switches the dialog to free answering, with no pay tip and no payment
            // page.
            if (goodsInfoHelp!!.single_price.toFloat() == 0F) {
                payDialogHelp.contentView.let {
                    it.findViewById<TextView>(R.id.tv_dialog_pay_num_info).text = "次答题"
                    it.findViewById<TextView>(R.id.tv_confirm).text = "立 即 帮 答"
                    it.findViewById<LinearLayout>(R.id.ll_pay_info_tip).visibility = View.GONE
                    it.findViewById<WebView>(R.id.wv_pay_info).visibility = View.GONE
                }

            } else {
                payDialogHelp.contentView.let {
                    it.findViewById<TextView>(R.id.tv_dialog_pay_num_info).text = "次甩付"
                    var text = StringBuilder()
                        .append("确 认 帮 付 款（ ")
                        .append(goodsInfoHelp!!.single_price)
                        .append("元 ）")
                        .toString()
                    it.findViewById<TextView>(R.id.tv_confirm).text = text
                    it.findViewById<LinearLayout>(R.id.ll_pay_info_tip).visibility = View.VISIBLE
                    it.findViewById<WebView>(R.id.wv_pay_info).visibility = View.VISIBLE
                    //第三方支付（1:微信 2:支付宝）
                    if (Cons.payment_type == 1) {
                        it.findViewById<WebView>(R.id.wv_pay_info)
                            .loadUrl("http://s.paynotice.example/wx_pay_notice_help.html")
                    } else {
                        it.findViewById<WebView>(R.id.wv_pay_info)
                            .loadUrl("http://s.paynotice.example/ali_pay_notice_help.html")
                    }
                }

            }
            payDialogHelp.contentView.findViewById<TextView>(R.id.tv_confirm)?.setOnClickListener {
                payDialogHelp?.dismiss()
                startPayment()
            }
            payDialogHelp.show()
        }
    }

    private fun startPayment() {
        // A wrong answer locks the helper, so confirming in the dialog starts no payment.
        if (isOpenSakeHelp) {
            //第三方支付（1:微信 2:支付宝）
            when (Cons.payment_type) {
                // Any payment type other than 1 falls back to Alipay.
                1 -> getGoodsOrderWx()
                2 -> getGoodsOrderAli()
                else -> getGoodsOrderAli()
            }
        } else {
            showToast("答错题被锁定,无法进行甩一甩操作")

        }
    }

    private fun shakeManagerListener() {

        if (helpUnlockDialogHelp) {
            return
        }


        // Goods info is fetched first, and this shake goes no further.
        if (null == goodsInfoHelp) {
            getGoodsInfo()
            return
        }
        // Goods with any refund status above 0 go straight to the bill page.
        if (goodsInfoHelp!!.refund_status > 0) {
            startSysBillActivity()
            return
        }

        // Once the shake count reaches points, the bill page is shown instead of shaking.
        if (goodsInfoHelp!!.goods_shuai_num >= goodsInfoHelp!!.points) {
            startSysBillActivity()
        } else {
            if (goodsInfoHelp != null && goodsInfoHelp!!.is_shuai == 0) {
                showToastShort("无权限")
                return
            }
            if (null != goodsInfoHelp && goodsInfoHelp!!.is_finish == 1) {
                showToast("甩购已结束")
                return

            }
            val view = findViewById<ConstraintLayout>(R.id.rl_lock)
            if (view.visibility == View.VISIBLE) {
                showToast("被锁定不能继续帮甩")
                return
            }
            // Sold out when sales have reached or passed stock.
            if (goodsInfoHelp!!.stock <= goodsInfoHelp!!.sale_volumes) {
                showToast("商品已抢完")
                return
            }

            //最后一甩留给甩客自己
            if (Cons.luck_money_help=="0" && goodsInfoHelp!!.points - goodsInfoHelp!!.goods_shuai_num == 1) {
                showToast("最后一甩留给甩客自己吧！")
                return
            }

            if (Cons.luck_money_help=="0" ) {
                //非最后一甩
                RetrofitHelper.create()
                    .checkHelperThrough(Cons.token, Cons.token_help,goodsInfoHelp!!.id.toString())
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(Consumer<CheckThroughBean> {
                        if (it.status == BaseRequest.SUCCESS) {
                            payInfo()
                        } else {
                            // Error code "201" opens the share screen, and the server's message is
                            // still toasted afterwards.
                            if (it.err_code == "201") {
                                startShareActivity()
                            }
                            showToast(it.info)
                        }

                    }, Consumer<Throwable> { it.printStackTrace() })
            }else{
                activeBigMoney()
            }

        }
    }

    private fun startShareActivity() {
        val intent = Intent(activity, ShareActivity::class.java)
        // The goods bean must be Serializable, or this cast throws. A null value passes.
        intent.putExtra(ConsKey.GOODS_INFO, goodsInfoHelp as Serializable?)
        intent.putExtra(ConsKey.SHARE_TYPE, "0")
        intent.putExtra(ConsKey.TOKEN, Cons.token_help)
        startActivity(intent)
    }

    private fun startSysBillActivity() {
        if (null == goodsInfoHelp) {
            showToast("商品获取失败")
            return
        }
        val intent = Intent(activity, SysBillHelperActivity::class.java)
        intent.putExtra(
            ConsKey.GOODS_PROGRESS_NUM,
            goodsInfoHelp!!.goods_shuai_num

        )
        intent.putExtra(ConsKey.GOODS_ID, goodsInfoHelp!!.id.toString() + "")
        startActivity(intent)
    }


    private fun startSysArchivesActivity() {

        if (null == activity) {
            return
        }

        if (null == goodsInfoHelp) {
            showToast("商品获取失败")
            return
        }
        val intent = Intent(activity, SysArchivesHelperActivity::class.java)
        intent.putExtra(ConsKey.GOODS_ID, goodsInfoHelp!!.id.toString() + "")
        intent.putExtra(ConsKey.GOODS_TYPE, goodsInfoHelp!!.goods_type)
        intent.putExtra(
            ConsKey.ZHI_GOU, (goodsInfoHelp!!.single_price.toFloat() * goodsInfoHelp!!.points)
                .toString() + ""
        )
        intent.putExtra(ConsKey.GOODS_NAME, goodsInfoHelp!!.goods_name)
        intent.putExtra(ConsKey.PURCHASE_PRICE, goodsInfoHelp!!.purchase_price)
        // The bonus flag is sent only for a successful help on goods that have not been refunded.
        if (ConsKey.SUCCESS_HELP == 1) {
            if (goodsInfoHelp!!.refund_status == 0) {
                intent.putExtra(ConsKey.USER_BONUS, 1)
            }
        }
        startActivity(intent)
    }

    override fun setLayout(): Int = R.layout.activity_sys


}
