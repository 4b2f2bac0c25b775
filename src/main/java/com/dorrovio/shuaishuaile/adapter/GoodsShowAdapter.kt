/*
 * Binds each GoodsShow.DataBean to a goods row: it loads a rounded image, fills the name, points,
 * order status and goods_shuai_num, and toggles two icons. The price text shows ling_money as
 * given, or "0.00" when it holds a minus sign. It is drawn plain when refund_status is "0" and
 * pstatus is "0" or "1", and struck through in every other case.
 */
package com.dorrovio.shuaishuaile.adapter

import android.content.Context
import android.graphics.Paint
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.bean.GoodsShow
import com.dorrovio.shuaishuaile.utils.ImageUtils

class GoodsShowAdapter(layoutResId: Int, data: List<GoodsShow.DataBean>?, private var context: Context) :
    BaseQuickAdapter<GoodsShow.DataBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: GoodsShow.DataBean?) {
        //原价
        val tv_goods_money = helper!!.getView<TextView>(R.id.tv_goods_money)
        ImageUtils.loadRound(context, item!!.image_order, helper.getView(R.id.iv_goods_info_icon),20)
        helper.setText(R.id.tv_goods_name, item.goods_name)
                .setText(R.id.tv_zong_count, item.points.toString())
                .setText(R.id.tv_order_status, item.order_status)
                .setVisible(R.id.iv_time_tag, item.is_help == 1)
                .setText(R.id.tv_goods_shuai_num, item.goods_shuai_num.toString())
                .setVisible(R.id.iv_goods_progress, item.goods_shuai_num <= item.points)
        if (item.refund_status == "0" && (item.pstatus == "0" || item.pstatus == "1")) {
            // Any minus sign anywhere in the string counts, so "-3.50" shows as "0.00".
            if (item.ling_money.indexOf("-")>-1){
                tv_goods_money.text = "0.00"
            }else{
                tv_goods_money.text = item.ling_money
            }
            val mPaint = tv_goods_money.paint
            // Resets every paint flag, so strike-through left on a recycled row is removed, and
            // switches anti-aliasing back on.
            mPaint.flags = 0
            mPaint.isAntiAlias = true
        } else {
            if (item.ling_money.indexOf("-")>-1){
                tv_goods_money.text = "0.00"
            }else{
                tv_goods_money.text = item.ling_money
            }
            val mPaint = tv_goods_money.paint
            // The flags are assigned rather than combined, which drops anti-aliasing, so the next
            // line sets it again.
            mPaint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            mPaint.isAntiAlias = true
        }

    }
}
