package com.dorrovio.shuaishuaile.activity

import android.annotation.SuppressLint
import android.view.View
import android.widget.LinearLayout
import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.bean.netbean.GoodsInfoBean
import com.dorrovio.shuaishuaile.cons.ConsKey
import com.dorrovio.shuaishuaile.utils.HelpUtils
import kotlinx.android.synthetic.main.activity_sys.*

class SysActivity : BaseActivity() {
    private var goodsInfo: GoodsInfoBean.DataBean? = null
    private var orderId: Int = 0

    // Updates the progress display: the circle bar, the wave view, the counters and the success panel.
    @SuppressLint("SetTextI18n")
    private fun updateProgress() {
        cpb.setProgress(goodsInfo!!.goods_shuai_num.toFloat(), goodsInfo!!.points)
        tv_dangqian_shuaici.text = goodsInfo!!.goods_shuai_num.toString()
        tv_zongshuaici.text = goodsInfo!!.points.toString()
        // A count above 99 has three digits, so the count label's margins are shifted.
        if (goodsInfo!!.goods_shuai_num > 99) {
            val params = tv_process_count.layoutParams as LinearLayout.LayoutParams
            params.setMargins(HelpUtils.dip(this, 135), HelpUtils.dip(this, 18), 0, 0)
            tv_process_count.layoutParams = params
        }

        // 根据进度计算波浪高度
        wave_view.post {
            var boeW = 0
            if (goodsInfo!!.points > 0) {
                // Integer maths: with height 1000, points 10 and count 5, this gives 1000 - 550 *
                // 5 / 10 = 725. The height falls toward 450 as the count nears points. The points
                // > 0 check avoids dividing by zero.
                boeW = wave_view.height - (wave_view.height - 450) * goodsInfo!!.goods_shuai_num / goodsInfo!!.points
            }
            // Heights from 1 to 449 are raised to 450. Zero and negative values pass through
            // unchanged.
            if (boeW in 1..450)
                boeW = 450
            wave_view.waveHeight = if (goodsInfo!!.goods_shuai_num >= goodsInfo!!.points) 0 else boeW
        }

        if (goodsInfo != null) {
            if (goodsInfo!!.goods_shuai_num < 1) iv_tuikuan.visibility = View.GONE
            if (goodsInfo!!.goods_shuai_num >= goodsInfo!!.points
                    || goodsInfo!!.progress_status == 1
                    || goodsInfo!!.progress_status == 2) {
                // This global flag stops getNewOldRecord() below. This method only ever sets it to
                // 1, so later calls skip the record fetch as well.
                ConsKey.SUCCESS = 1
                ll_2.visibility = View.GONE
                iv_tuikuan.visibility = View.GONE
                iv_activity_sys_refund_log_success.visibility = View.VISIBLE
                ll_top3.visibility = View.GONE
                tv_goods_barrage_1.visibility = View.GONE
                tv_goods_barrage_2.visibility = View.GONE
                tv_goods_barrage_3.visibility = View.GONE
                cl_goods_process.visibility = View.GONE
                ll_goods_process_pay.visibility = View.GONE
                iv_help_top1.visibility = View.GONE
                iv_help_top1_share.visibility = View.GONE
                iv_help_top2.visibility = View.GONE
                iv_help_top2_share.visibility = View.GONE
                iv_help_top3.visibility = View.GONE
                iv_help_top3_share.visibility = View.GONE
                cl_3.visibility = View.GONE
                wave_view.waveHeight = 0
                cl_3_success.visibility = View.VISIBLE
                iv_banhu_success.visibility = View.VISIBLE
                ll_goods_success_pay_count.visibility = View.VISIBLE
                ll_goods_success_money.visibility = View.VISIBLE
                tv_goods_success_commit.visibility = View.VISIBLE
                tv_goods_success_goods_point.text = goodsInfo!!.points.toString()
                tv_goods_success_commit_info.visibility = View.VISIBLE
                iv_line.visibility = View.GONE
                // A settled refund with no order takes priority over the exchanged state checked
                // next.
                if (orderId < 1
                        && (goodsInfo!!.refund_status == 1 || goodsInfo!!.refund_status == 2 || goodsInfo!!.refund_status == 3)) {
                    tv_goods_success_money.paint.flags = 16
                    tv_goods_success_commit.setBackgroundResource(R.drawable.shape_1_1_1_1_bg_gray9)
                    tv_goods_success_commit.text = "已   结   算"
                    tv_goods_success_commit?.setOnClickListener {
                        startSysBillActivity()
                    }
                } else if (goodsInfo!!.progress_status == 2) {
                    tv_goods_success_info.text = "  元（已换购）"
                    tv_goods_success_commit.text = "查  看  订  单"
                    if (goodsInfo!!.goods_type == 8) {
                        tv_goods_success_commit?.setOnClickListener {
                            startSysArchivesActivity()
                        }
                    } else {
                        tv_goods_success_commit?.setOnClickListener {
                            toOrderDetail()
                        }
                    }
                } else {
                    // A zero single price only relabels the goods_type 8 case. The click still
                    // opens the order detail.
                    if (goodsInfo!!.single_price.toFloat() == 0f) {
                        if (goodsInfo!!.goods_type == 8) {
                            tv_goods_success_goods_point_info.text = "次闯关"
                            tv_goods_success_commit.text = "提  交  领  钱"
                        }
                    }
                    tv_goods_success_commit?.setOnClickListener {
                        toOrderDetail()
                    }
                }
            }
            if (ConsKey.SUCCESS != 1)
                getNewOldRecord()
        }
    }
}
