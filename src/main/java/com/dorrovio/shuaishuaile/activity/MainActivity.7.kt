package com.dorrovio.shuaishuaile.activity

import android.annotation.SuppressLint
import android.support.constraint.ConstraintLayout
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.bean.netbean.BaseRequest
import com.dorrovio.shuaishuaile.bean.netbean.UserRed
import com.dorrovio.shuaishuaile.cons.Cons
import com.dorrovio.shuaishuaile.net.RetrofitHelper
import com.dorrovio.shuaishuaile.net.RxSchedulers
import com.dorrovio.shuaishuaile.utils.DateTimeUtils
import com.dorrovio.shuaishuaile.utils.HelpUtils
import com.dorrovio.shuaishuaile.utils.ImageUtils
import com.dorrovio.shuaishuaile.view.MyDialog
import com.dorrovio.shuaishuaile.view.MyDilaog
import io.reactivex.functions.Consumer

/**
 * The Disposable returned by subscribe is not kept, so requests are not cancelled when the
 * activity closes.
 */
@SuppressLint("CheckResult")
class MainActivity : BaseActivity() {

    /**
     * 1-微信
     * 2-支付宝
     */
    private fun modifyPayType(){
        var view = View.inflate(activity, R.layout.dialog_sel_pay, null)
        val paySettingDialog = MyDilaog(activity, view, Gravity.BOTTOM)

        // Each choice dismisses the sheet at once, and the request finishes after the dialog is
        // gone.
        paySettingDialog.contentView.findViewById<RelativeLayout>(R.id.rl_wxpay).setOnClickListener {
            modifyUserPayType(1)
            paySettingDialog.dismiss()
        }

        paySettingDialog.contentView.findViewById<RelativeLayout>(R.id.rl_alipay).setOnClickListener {
            modifyUserPayType(2)
            paySettingDialog.dismiss()
        }

        paySettingDialog.contentView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener { paySettingDialog.dismiss() }

        paySettingDialog.show()
    }

    //修改用户支付方式
    private fun modifyUserPayType(payType:Int){

        RetrofitHelper.create().modifyUserPayType(Cons.token,payType).compose(RxSchedulers.ioToMain()).subscribe(Consumer { request ->
            showToast(request.info)
            // The local payment type and icon change only when the server reports success. The
            // server's message is shown either way.
            if (request.status == BaseRequest.SUCCESS){
                Cons.payment_type = payType

                // 1 is WeChat; any other value, in practice 2, shows the Alipay icon.
                if (payType == 1){
                    findViewById<ImageView>(R.id.iv_pay_icon).setImageDrawable(resources.getDrawable(R.drawable.ic_pay_wx))
                }else{
                    findViewById<ImageView>(R.id.iv_pay_icon).setImageDrawable(resources.getDrawable(R.drawable.ic_pay_ali))
                }
            }

        }, Consumer { throwable ->
            showToast("修改失败")
            throwable.printStackTrace()
        })
    }


    /**
     * 显示单个待解开的红包
     */
    private fun showUnreceivedRedDetail(dataBean: UserRed.DataBean,position: Int){
        var view = View.inflate(activity, R.layout.dialog_unreceived_red_detail, null)
        view.findViewById<TextView>(R.id.tv_center_red_time).text = DateTimeUtils.dateTimeToString(dataBean.valid_time.toLong())
        view.findViewById<TextView>(R.id.tv_center_red_money).text = dataBean.push_money.toString()
        view.findViewById<TextView>(R.id.tv_unreceived_detail_sort_num).text = dataBean.sort_num


        if (dataBean.red_type == 1){ //闯关红包
            view.findViewById<ImageView>(R.id.iv_center_red_detail_img).setImageDrawable(resources.getDrawable(R.mipmap.red_through))
            view.findViewById<TextView>(R.id.iv_center_red_detail_img_info).text = "闯关红包"
        }else if (dataBean.red_type == 2){ //天降大运
            view.findViewById<ImageView>(R.id.iv_center_red_detail_img).setImageDrawable(resources.getDrawable(R.mipmap.red_luck))
            view.findViewById<TextView>(R.id.iv_center_red_detail_img_info).text = "天降大运"
        }else if (dataBean.red_type == 3){ //新人现金
            view.findViewById<ImageView>(R.id.iv_center_red_detail_img).setImageDrawable(resources.getDrawable(R.mipmap.new_user_red))
            view.findViewById<TextView>(R.id.iv_center_red_detail_img_info).text = "随机现金"
        }else if (dataBean.red_type == 4 || dataBean.red_type == 5 || dataBean.red_type == 6){ //停摆结算退款
            view.findViewById<ImageView>(R.id.iv_center_red_detail_img).setImageDrawable(resources.getDrawable(R.mipmap.red_refund))
            view.findViewById<TextView>(R.id.iv_center_red_detail_img_info).text = "停摆结算退款"
        }else if (dataBean.red_type == 7){ //英雄大会奖金
            view.findViewById<ImageView>(R.id.iv_center_red_detail_img).setImageDrawable(resources.getDrawable(R.mipmap.red_hero))
            view.findViewById<TextView>(R.id.iv_center_red_detail_img_info).text = "英雄大会奖金"
        }else if (dataBean.red_type == 9){ //订单退款
            view.findViewById<ImageView>(R.id.iv_center_red_detail_img).setImageDrawable(resources.getDrawable(R.mipmap.order_refund))
            view.findViewById<TextView>(R.id.iv_center_red_detail_img_info).text = "订单退款"
        }else{
            view.findViewById<ImageView>(R.id.iv_center_red_detail_img).setImageDrawable(resources.getDrawable(R.mipmap.red_luck))
            view.findViewById<TextView>(R.id.iv_center_red_detail_img_info).text = "闯关红包"
        }

        // Types 2 to 7 hide the current-number row. Types 2, 4, 5 and 6 still get current_num text
        // below, but it stays hidden.
        if(dataBean.red_type == 2 || dataBean.red_type == 3 || dataBean.red_type == 4 || dataBean.red_type == 5 || dataBean.red_type == 6 || dataBean.red_type == 7){
            view.findViewById<TextView>(R.id.tv_center_red_detail_current_num_0).visibility = View.GONE
            view.findViewById<TextView>(R.id.tv_center_red_detail_current_num).visibility = View.GONE
            view.findViewById<TextView>(R.id.tv_center_red_detail_current_num_1).visibility = View.GONE
        }

        var redDialog = MyDilaog(activity, view)
        redDialog.setCancelable(true)
        redDialog.show()

        // The claim area only gets a listener when is_cash is 0. For any other value, tapping it
        // does nothing.
        if (dataBean.is_cash == 0){
            view.findViewById<LinearLayout>(R.id.ll_center_red_gift_bottom).setOnClickListener {
                // A claim needs both a non-empty user name and a non-empty head picture. Otherwise
                // nothing is requested.
                if (Cons.user_name == null || Cons.user_name!!.length == 0 || Cons.user_head_pic == null || Cons.user_head_pic!!.length == 0) {
                    showToast("           无权限\n请设置头像和昵称")
                    return@setOnClickListener
                }
                // Type 3 needs 180 s of browsing before it can be claimed. Cons.scan_start_time
                // holds "0" until the first tap, which starts the timer in epoch milliseconds and
                // claims nothing; later taps call pushMoney only once more than 180000 ms have
                // passed.
                if (dataBean!!.red_type == 3) {//新人现金需浏览商品180秒后才能领取
                    // The "0" sentinel must be restored elsewhere for the timer to start again.
                    if (Cons.scan_start_time == "0") {
                        Cons.scan_start_time = System.currentTimeMillis().toString()
                        showToast("浏览商品180秒，可提现")
                    } else {
                        var start = Cons.scan_start_time!!.toLong()
                        var current = System.currentTimeMillis()
                        if (current - start > 180 * 1000) {
                            pushMoney(dataBean, position)
                        } else {
                            // Integer division drops partial seconds. For example, 50400 ms
                            // elapsed gives 50, so the toast asks for 130 more seconds.
                            val temp: Long = (180 - (current - start) / 1000)
                            showToast("浏览商品" + temp + "秒，可提现")
                        }
                    }

                } else {
                    getRedMoney(dataBean, position)
                }
                // This runs on every path past the profile check, including the "keep browsing"
                // toasts, so the user must reopen the red to try again. The early return above
                // leaves the dialog open.
                redDialog.dismiss()
            }

            // With get_red_permission 1, the permission row opens a dialog that marks all three
            // new-user tasks as done.
            if (Cons.get_red_permission == 1) {
                view.findViewById<LinearLayout>(R.id.ll_unreceived_detail_red_permission).visibility = View.VISIBLE
                view.findViewById<LinearLayout>(R.id.ll_unreceived_detail_red_permission).setOnClickListener {
                    var view = View.inflate(activity, R.layout.dialog_new_user_task, null)

                    view.findViewById<ImageView>(R.id.iv_new_user_task_1).setBackgroundResource(R.mipmap.task_success)
                    view.findViewById<LinearLayout>(R.id.iv_new_user_task_1_info).visibility = View.GONE

                    view.findViewById<ImageView>(R.id.iv_new_user_task_2).setBackgroundResource(R.mipmap.task_success)
                    view.findViewById<LinearLayout>(R.id.iv_new_user_task_2_info).visibility = View.GONE

                    view.findViewById<ImageView>(R.id.iv_new_user_task_3).setBackgroundResource(R.mipmap.task_success)
                    view.findViewById<LinearLayout>(R.id.iv_new_user_task_3_info).visibility = View.GONE

                    view.findViewById<TextView>(R.id.ll_new_user_task_btn_cont).text = "知 道 了"

                    ImageUtils.loadCircle(activity, R.mipmap.magnet_success, view.findViewById<ImageView>(R.id.iv_new_user_task_2_magnet))

                    var dialog = MyDialog(activity, view)
                    dialog.setCancelable(true)
                    dialog.show()

                    view.findViewById<LinearLayout>(R.id.ll_new_user_task_btn).setOnClickListener { dialog.dismiss() }
                }
            } else {
                view.findViewById<LinearLayout>(R.id.ll_unreceived_detail_red_permission).visibility = View.GONE
            }
        }

        if (dataBean.red_type == 1 || dataBean.red_type == 2 || dataBean.red_type == 4 || dataBean.red_type == 5 || dataBean.red_type == 6 || dataBean.red_type == 8){
            view.findViewById<LinearLayout>(R.id.center_red_gift_info2).visibility = View.VISIBLE
            ImageUtils.loadImg(activity, dataBean.image_small, view.findViewById<ImageView>(R.id.iv_center_red_goods_img))
            view.findViewById<TextView>(R.id.tv_center_red_detail_goods_name).text = dataBean.goods_name
            view.findViewById<TextView>(R.id.tv_center_red_detail_current_num).text = dataBean.current_num.toString()

            view.findViewById<TextView>(R.id.tv_center_red_detail_archives).setOnClickListener {
                // The owner opens the goods page with mode 1 and no token. Anyone else passes mode
                // 0 and the owner's token.
                if (Cons.token == dataBean.owner_user_token){
                    showSysActivity(dataBean.goods_id.toString(),1,"")
                }else{
                    // Here the viewer is not the owner. owner_user_token must be non-null, or the
                    // !! throws when the button is tapped.
                    showSysActivity(dataBean.goods_id.toString(),0,dataBean.owner_user_token!!)
                }
                redDialog.dismiss()
            }
        }else if(dataBean.red_type == 7){
            view.findViewById<LinearLayout>(R.id.center_red_gift_info2).visibility = View.VISIBLE
            ImageUtils.loadImg(activity, dataBean.image_small, view.findViewById<ImageView>(R.id.iv_center_red_goods_img))
            view.findViewById<TextView>(R.id.tv_center_red_detail_goods_name).text = dataBean.goods_name
            view.findViewById<TextView>(R.id.tv_center_red_detail_current_num_0).visibility = View.GONE
            view.findViewById<TextView>(R.id.tv_center_red_detail_current_num_1).visibility = View.GONE
            view.findViewById<TextView>(R.id.tv_center_red_detail_current_num).visibility = View.GONE

            view.findViewById<TextView>(R.id.tv_center_red_detail_archives).setOnClickListener {
                if (Cons.token == dataBean.owner_user_token){
                    showSysActivity(dataBean.goods_id.toString(),1,"")
                }else{
                    showSysActivity(dataBean.goods_id.toString(),0,dataBean.owner_user_token!!)
                }
                redDialog.dismiss()
            }
        }else{
            view.findViewById<LinearLayout>(R.id.center_red_gift_info2).visibility = View.GONE
            // The cast assumes center_red_gift_info1 sits directly inside a ConstraintLayout, or
            // it throws ClassCastException.
            val params = view.findViewById<LinearLayout>(R.id.center_red_gift_info1).layoutParams as ConstraintLayout.LayoutParams
            params.setMargins(HelpUtils.dip(this, 40),HelpUtils.dip(this, 40),HelpUtils.dip(this, 40),HelpUtils.dip(this, 40))
            view.findViewById<LinearLayout>(R.id.center_red_gift_info1).setLayoutParams(params)
        }
    }
}
