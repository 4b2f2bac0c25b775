package com.dorrovio.shuaishuaile.activity

import android.support.constraint.ConstraintLayout
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.bean.netbean.GoodsInfoBean
import com.dorrovio.shuaishuaile.bean.netbean.IsAnswerBean
import com.dorrovio.shuaishuaile.cons.Cons
import com.dorrovio.shuaishuaile.cons.ConsKey
import com.dorrovio.shuaishuaile.eventbus.PayStatus
import com.dorrovio.shuaishuaile.utils.DateTimeUtils
import com.dorrovio.shuaishuaile.utils.ImageUtils
import com.dorrovio.shuaishuaile.utils.SoundUtils
import com.dorrovio.shuaishuaile.utils.Sp
import com.dorrovio.shuaishuaile.view.MyDialog
import com.dorrovio.shuaishuaile.view.MyDilaog
import java.util.Timer
import org.greenrobot.eventbus.Subscribe

class SysActivity : BaseActivity() {
    var goodsInfo: GoodsInfoBean.DataBean? = null
    private lateinit var payDialog: MyDilaog
    lateinit var helperUnLockSuccessDialog: MyDialog
    var isOpenSake = false
    var timer2 = Timer()
    private fun showUnlockSuccessDialog(it: IsAnswerBean) {
        val dialog = View.inflate(activity, R.layout.dialog_unlock_success, null)
        dialog.findViewById<TextView>(R.id.tv_unlock_success_time).text = DateTimeUtils.dateTimeToString(it.data.help_time.toLong())
        dialog.findViewById<TextView>(R.id.tv_unlock_success_user_name).text = it.data.user_name
        ImageUtils.loadCircle(activity, it.data.head_pic, dialog.findViewById<ImageView>(R.id.iv_unlock_success_user_head_pic))
        helperUnLockSuccessDialog = MyDialog(activity, dialog)
        helperUnLockSuccessDialog.setCancelable(true)
        SoundUtils.play(R.raw.success)
        helperUnLockSuccessDialog.show()
        // The dialog is shown first, then unlock reloads the data and hides the lock screen behind
        // it.
        unlock()
    }
    
    private fun lock(lockTime: Long) {
        // isOpenSake stays false while the lock screen is up, and unlock sets it back to true.
        isOpenSake = false
        findViewById<ConstraintLayout>(R.id.rl_lock).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_tuikuan).visibility = View.GONE
        ImageUtils.loadImg(activity, R.mipmap.my_share, findViewById<ImageView>(R.id.iv_share_img))
        goneOrVisibility(false)
        // end_time is in seconds and lockTime in milliseconds, so it is scaled by 1000 before
        // comparing. For example, end_time 1700 becomes 1700000 ms. If the goods end before the
        // lock time, the user is shown as out of the game and no countdown starts. goodsInfo must
        // already be loaded, or the !! throws.
        if (goodsInfo!!.end_time.toLong() * 1000 < lockTime) {
            findViewById<LinearLayout>(R.id.ll_lock_out).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_lock_out_info).text = "您已出局，解锁复活"
            findViewById<ImageView>(R.id.iv_share_img).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_lock_info).visibility = View.GONE
        } else {
            countDownLock(lockTime)
        }
        
    }
    
    fun unlock() {
        timeStop(timer2)
        
        getMessage()
        getGoodsInfo()
        isOpenSake = true
        findViewById<ConstraintLayout>(R.id.rl_lock).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_tuikuan).visibility = View.VISIBLE
        goneOrVisibility(true)
    }
    
    private fun goneOrVisibility(isVisibility: Boolean) {
        if (isVisibility) {
            findViewById<LinearLayout>(R.id.ll_2).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_top3).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.ll_top3).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_2).visibility = View.GONE
        }
    }
    
    //    支付结果回调
    @Subscribe
    fun payResponse(payStatus: PayStatus) {
        if (payStatus.status == PayStatus.Status.SUCCESS) {
            // restNum is the number of attempts left (points minus goods_shuai_num). Only more
            // than one left starts the next game here. With 1 or fewer left, or quick_finish not
            // 0, a successful payment does nothing in this method.
            val restNum = goodsInfo!!.points - goodsInfo!!.goods_shuai_num
            if (restNum > 1) {
//                    还有余地数量
                if (Cons.quick_finish == 0) {
                    showToast("支付成功，立即闯关")
                    getGame(2)
//                        关卡激活星光排行榜
                    if (goodsInfo!!.active_star_value > 0) {
                        if (goodsInfo!!.active_star_user == 0)
                        //                              活动激活星光属于自己，更新星光排行榜
                        {
                            // The star value is deducted locally only when it belongs to this
                            // user. The "1" flag asks for the star ranking to be refreshed.
                            Cons.user_star_value -= goodsInfo!!.active_star_value
                            Sp.getInstance().putString(ConsKey.IS_UPDATE_STAR_VALUE, "1")
                        }
                    }
                }
            }
        } else {
            showToast("支付失败")
        }
    }
    
    private fun payInfo() {
        if (ConsKey.PAY_NO_REMIND < 1) {
            if (goodsInfo!!.single_price.toFloat() == 0f) {
                //              需要支付金额为0
                if (goodsInfo!!.points - goodsInfo!!.goods_shuai_num == 1) {
                    //                  如果已经是最后一闯，则放行支付
                    startPayment()
                    return
                }
            }
            
            
            //            提示需要支付Dialog
            if (!payDialog.isShowing) {
                var dialog = View.inflate(activity, R.layout.dialog_shuaifuxuzhi, null)
                payDialog = MyDilaog(activity, dialog)
                payDialog.contentView.findViewById<TextView>(R.id.tv_pay_info_2).text =
                        goodsInfo!!.goods_shuai_num.plus(1).toString() + " "
                if (goodsInfo!!.single_price.toFloat() == 0f) {
                    payDialog.contentView.findViewById<TextView>(R.id.tv_dialog_pay_num_info).text = "次答题"
                    payDialog.contentView.findViewById<TextView>(R.id.tv_confirm).text = "立 即 答 题"
                    payDialog.contentView.findViewById<LinearLayout>(R.id.ll_pay_info_tip).visibility = View.GONE
                    payDialog.contentView.findViewById<WebView>(R.id.wv_pay_info).visibility = View.GONE
                } else {
                    payDialog.contentView.findViewById<TextView>(R.id.tv_dialog_pay_num_info).text = "次甩付"
                    payDialog.contentView.findViewById<TextView>(R.id.tv_confirm).text = "确 认 付 款（ ${goodsInfo!!.single_price}元 ）"
                    payDialog.contentView.findViewById<LinearLayout>(R.id.ll_pay_info_tip).visibility = View.VISIBLE
                    payDialog.contentView.findViewById<WebView>(R.id.wv_pay_info).visibility = View.VISIBLE
                    if (Cons.payment_type == 1) {
                        payDialog.contentView.findViewById<WebView>(R.id.wv_pay_info).loadUrl("http://s.paynotice.example/wx_pay_notice.html")
                    } else {
                        payDialog.contentView.findViewById<WebView>(R.id.wv_pay_info).loadUrl("http://s.paynotice.example/ali_pay_notice.html")
                    }
                    
                }
                payDialog.contentView.findViewById<TextView>(R.id.tv_check_info)?.setOnClickListener {
                    if (ConsKey.CHECK_STATUS == 0) {
                        payDialog.contentView.findViewById<TextView>(R.id.tv_check_info).setCompoundDrawablesWithIntrinsicBounds(activity.getDrawable(R.drawable.ic_dui_gou_round_dui), null, null, null)
                        ConsKey.CHECK_STATUS = 1
                        ConsKey.PAY_NO_REMIND = 6
                    } else {
                        payDialog.contentView.findViewById<TextView>(R.id.tv_check_info).setCompoundDrawablesWithIntrinsicBounds(activity.getDrawable(R.drawable.ic_dui_gou_round), null, null, null)
                        ConsKey.CHECK_STATUS = 0
                        ConsKey.PAY_NO_REMIND = 0
                    }
                }
                payDialog.contentView.findViewById<TextView>(R.id.tv_confirm)?.setOnClickListener {
                    payDialog?.dismiss()
                    startPayment()
                }
                // Each new dialog starts unticked, so CHECK_STATUS is reset to keep the toggle in
                // step with the icon.
                ConsKey.CHECK_STATUS = 0
                payDialog.contentView.findViewById<TextView>(R.id.tv_check_info).setCompoundDrawablesWithIntrinsicBounds(activity.getDrawable(R.drawable.ic_dui_gou_round), null, null, null)
                payDialog.show()
            }
        } else {
            // PAY_NO_REMIND counts down once per call. Ticking the checkbox sets it to 6, so the
            // next six payments skip the dialog (6, 5, 4, 3, 2, 1 all pass), and the dialog
            // returns once it reaches 0.
            ConsKey.PAY_NO_REMIND--
            startPayment()
        }
    }
    
}
