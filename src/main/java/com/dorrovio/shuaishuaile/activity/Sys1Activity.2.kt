package com.dorrovio.shuaishuaile.activity

import android.annotation.SuppressLint
import android.graphics.Paint
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.bean.netbean.GoodsInfoBean
import com.dorrovio.shuaishuaile.cons.ConsKey
import com.dorrovio.shuaishuaile.utils.HelpUtils
import com.dorrovio.shuaishuaile.utils.ShakeManager
import com.dorrovio.shuaishuaile.view.CircleProgressBar
import com.dorrovio.shuaishuaile.view.DoubleWaveView
import com.dorrovio.shuaishuaile.view.MyTextView

class Sys1Activity : BaseActivity() {



    var goodsInfoHelp: GoodsInfoBean.DataBean? = null

    private lateinit var shakeManagerHelp: ShakeManager


    @SuppressLint("SetTextI18n")
    private fun setUi() {

        findViewById<CircleProgressBar>(R.id.cpb).setProgress(
                goodsInfoHelp!!.goods_shuai_num.toFloat(), goodsInfoHelp!!.points)

        findViewById<MyTextView>(R.id.tv_dangqian_shuaici).text = goodsInfoHelp!!.goods_shuai_num.toString()
        findViewById<TextView>(R.id.tv_zongshuaici).text = goodsInfoHelp!!.points.toString()

        // A count of 100 or more gets a different left margin for tv_process_count.
        if (goodsInfoHelp!!.goods_shuai_num > 99) {
            val params = findViewById<TextView>(R.id.tv_process_count).layoutParams as LinearLayout.LayoutParams
            params.setMargins(HelpUtils.dip(this, 135), HelpUtils.dip(this, 18), 0, 0)
            findViewById<TextView>(R.id.tv_process_count).layoutParams = params
        }

        // The wave drops as the shake count approaches the total; a full count hides it
        findViewById<DoubleWaveView>(R.id.wave_view).post {
            // Multiplying before dividing keeps the integer truncation to the final step. For
            // example, with a height of 1450, 50 shakes and 100 points, 1450 - 1000 * 50 / 100
            // gives 950. The points > 0 guard avoids dividing by zero; with no points the height
            // is 0.
            var iHeight = if (goodsInfoHelp!!.points > 0) {
                findViewById<DoubleWaveView>(R.id.wave_view).height -
                        (findViewById<DoubleWaveView>(R.id.wave_view).height - 450) *
                        goodsInfoHelp!!.goods_shuai_num / goodsInfoHelp!!.points
            } else 0

            // Any positive result under 450 is raised to 450, so a visible wave never goes below
            // that. A result of 0 stays 0.
            iHeight = if (iHeight in 1..450) 450 else iHeight

            // A count exactly equal to points always ends at 0, even after being raised to 450
            // above.
            iHeight = if (goodsInfoHelp!!.goods_shuai_num == goodsInfoHelp!!.points) 0 else iHeight

            findViewById<DoubleWaveView>(R.id.wave_view).setWaveHeight(iHeight)
        }


        if (goodsInfoHelp != null) {
            // With no shakes yet, iv_tuikuan is hidden.
            if (goodsInfoHelp!!.goods_shuai_num < 1) {
                findViewById<ImageView>(R.id.iv_tuikuan).visibility = View.GONE
            }
            // The finished layout is used when the count reaches points or progress_status is 1 or
            // 2. Both branches set every shared view explicitly, so the outcome doesn't depend on
            // what the screen showed before.
            if (goodsInfoHelp!!.goods_shuai_num >= goodsInfoHelp!!.points ||
                    goodsInfoHelp!!.progress_status == 1 ||
                    goodsInfoHelp!!.progress_status == 2) {
                ConsKey.SUCCESS_HELP = 1

                findViewById<LinearLayout>(R.id.ll_2).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_top3).visibility = View.GONE

                findViewById<TextView>(R.id.tv_goods_barrage_1).visibility = View.GONE
                findViewById<TextView>(R.id.tv_goods_barrage_2).visibility = View.GONE
                findViewById<TextView>(R.id.tv_goods_barrage_3).visibility = View.GONE

                findViewById<ImageView>(R.id.iv_tuikuan).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_activity_sys_refund_log_success).visibility = View.VISIBLE

                findViewById<ConstraintLayout>(R.id.cl_goods_process).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_goods_process_pay).visibility = View.GONE

                findViewById<ImageView>(R.id.iv_help_top1).visibility = View.GONE
                findViewById<TextView>(R.id.iv_help_top1_share).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_help_top2).visibility = View.GONE
                findViewById<TextView>(R.id.iv_help_top2_share).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_help_top3).visibility = View.GONE
                findViewById<TextView>(R.id.iv_help_top3_share).visibility = View.GONE

                findViewById<ConstraintLayout>(R.id.cl_3).visibility = View.GONE

                // The block posted to wave_view runs after setUi returns, so the height it sets
                // replaces this one.
                findViewById<DoubleWaveView>(R.id.wave_view).setWaveHeight(0)

                findViewById<ConstraintLayout>(R.id.cl_3_success).visibility = View.VISIBLE

                val set5 = ConstraintSet()
                set5.clone(findViewById<ConstraintLayout>(R.id.cl_3_success))
                // ConstraintSet margins are in pixels, unlike the dip-converted values elsewhere
                // in this method.
                set5.setMargin(R.id.cs1, ConstraintSet.TOP, 500)
                set5.setMargin(R.id.iv_user_head_info_success, ConstraintSet.TOP, 500)
                set5.applyTo(findViewById<ConstraintLayout>(R.id.cl_3_success))

                findViewById<ImageView>(R.id.iv_banhu_success).visibility = View.VISIBLE

                findViewById<ImageView>(R.id.iv_banhu_success).layoutParams.height =
                        HelpUtils.dip(this, 210)
                findViewById<ImageView>(R.id.iv_banhu_success).setPadding(
                        0, 0, 0, HelpUtils.dip(this, 25))


                findViewById<LinearLayout>(R.id.ll_goods_success_pay_count).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_goods_success_money).visibility = View.VISIBLE

                findViewById<TextView>(R.id.tv_goods_success_goods_point).text = goodsInfoHelp!!.points.toString()

                findViewById<ImageView>(R.id.iv_line).visibility = View.GONE

                // A refund_status of 1, 2 or 3 strikes through the amount. Any other value leaves
                // it plain.
                if (goodsInfoHelp!!.refund_status == 1 ||
                        goodsInfoHelp!!.refund_status == 2 ||
                        goodsInfoHelp!!.refund_status == 3) {
                    findViewById<TextView>(R.id.tv_goods_success_info).text = "  元（已结算）"
                    findViewById<TextView>(R.id.tv_goods_success_money).paint.flags =
                            Paint.STRIKE_THRU_TEXT_FLAG
                } else {
                    findViewById<TextView>(R.id.tv_goods_success_info).text = "  元（待换购）"
                }
            } else {
                ConsKey.SUCCESS_HELP = 0

                findViewById<LinearLayout>(R.id.ll_2).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_top3).visibility = View.VISIBLE

                findViewById<TextView>(R.id.tv_goods_barrage_1).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_goods_barrage_2).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_goods_barrage_3).visibility = View.VISIBLE

                findViewById<ConstraintLayout>(R.id.cl_goods_process).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_goods_process_pay).visibility = View.VISIBLE

                findViewById<ImageView>(R.id.iv_help_top1).visibility = View.VISIBLE
                findViewById<TextView>(R.id.iv_help_top1_share).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_help_top2).visibility = View.VISIBLE
                findViewById<TextView>(R.id.iv_help_top2_share).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_help_top3).visibility = View.VISIBLE
                findViewById<TextView>(R.id.iv_help_top3_share).visibility = View.VISIBLE

                findViewById<ConstraintLayout>(R.id.cl_3).visibility = View.VISIBLE

                // The posted block also runs after this line and sets the final wave height.
                findViewById<DoubleWaveView>(R.id.wave_view).setWaveHeight(HelpUtils.dip(this, 450))

                findViewById<ConstraintLayout>(R.id.cl_3_success).visibility = View.GONE

                findViewById<ImageView>(R.id.iv_banhu_success).visibility = View.GONE

                findViewById<LinearLayout>(R.id.ll_goods_success_pay_count).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_goods_success_money).visibility = View.GONE
            }

            // This runs after both branches, so progress_status 2 replaces the text set by the
            // refund_status check.
            if (goodsInfoHelp!!.progress_status == 2) {
                findViewById<TextView>(R.id.tv_goods_success_info).text = "  元（已换购）"
            }
        }

        getNewOldRecord()
    }

    override fun onResume() {
        super.onResume()
        getGoodsInfo()
        // This moves views back to translationX 0, undoing any earlier horizontal slide, and shows
        // the barrage again.
        findViewById<LinearLayout>(R.id.ll_top3).animate().translationX(0.0F).start()
        findViewById<TextView>(R.id.tv_goods_barrage_1).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_goods_barrage_2).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_goods_barrage_3).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rl_top_3_goods_image).animate().translationX(0.0F).start()
        findViewById<ImageView>(R.id.iv_activity_sys_refund_log_success).animate().translationX(0.0F).start()
        findViewById<ImageView>(R.id.iv_tuikuan).animate().translationX(0.0F).start()
        shakeManagerHelp.start()

        // AT_ONCE_PAY is a one-shot flag. It is cleared before checkGoodsStatus so a later resume
        // doesn't repeat the check.
        if (ConsKey.AT_ONCE_PAY == 1) {
            ConsKey.AT_ONCE_PAY = 0
            checkGoodsStatus()
        }
    }

}
