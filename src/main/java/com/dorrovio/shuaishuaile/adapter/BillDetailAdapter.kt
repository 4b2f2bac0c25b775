/*
 * Binds one bill entry: the user's name, counts, amounts, master badge and round avatar, plus a
 * status tag chosen from refund_money and the adapter-wide type. A negative refund_money shows "已
 * 赚" whatever the type. Otherwise type 0 shows "可 退", type 3 hides the tag, and any other type
 * shows "已 退" with the amount struck through.
 */
package com.dorrovio.shuaishuaile.adapter

import android.content.Context
import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.bean.netbean.BillDetail
import com.dorrovio.shuaishuaile.utils.ImageUtils

class BillDetailAdapter(layoutResId: Int, data: MutableList<BillDetail.DataBean>?, private val context: Context, private val type: Int)
    : BaseQuickAdapter<BillDetail.DataBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder?, item: BillDetail.DataBean) {

        val mViewType = helper!!.getView<TextView>(R.id.tv_item_bill_detail_type)
        val mViewMoney = helper.getView<TextView>(R.id.tv_item_bill_detail_money)

        helper.setText(R.id.ll_item_bill_detail_user_name, item.user_name)
                .setText(R.id.tv_item_bill_detail_pay_count, item.pay_num)
                .setText(R.id.tv_item_bill_detail_pay_total_money, "￥" + item.pay_total_money)
                .setText(R.id.tv_item_bill_detail_red_total_money, "￥" + item.red_total_money)
        // Every minus sign is removed for display, so "-12.5" shows as 12.5; the sign is still
        // read in the check below.
        mViewMoney.text = item.refund_money.replace("-", "")
        // A null or empty red_num shows "0".
        if (item.red_num != null && item.red_num.length != 0) {
            helper.setText(R.id.tv_item_bill_detail_red_count, item.red_num)
        } else {
            helper.setText(R.id.tv_item_bill_detail_red_count, "0")
        }

        // A recycled row that showed a refunded amount loses its strike-through.
        mViewMoney.paintFlags = mViewMoney.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        if (item.refund_money.toDouble() < 0) {
            helper.setVisible(R.id.tv_item_bill_detail_type, true)
            helper.setText(R.id.tv_item_bill_detail_type, "已 赚")
            mViewType.setBackgroundResource(R.drawable.shape_1_1_1_1_bg_red_15)
        } else if (type == 0 || type == 3) {
            if (type == 0) {
                helper.setVisible(R.id.tv_item_bill_detail_type, true)
                helper.setText(R.id.tv_item_bill_detail_type, "可 退")
                mViewType.setBackgroundResource(R.drawable.shape_1_1_1_1_bg_blue15_15)
            } else {
                helper.setVisible(R.id.tv_item_bill_detail_type, false)
            }
        } else {
            helper.setVisible(R.id.tv_item_bill_detail_type, true)
            helper.setText(R.id.tv_item_bill_detail_type, "已 退")
            mViewType.setBackgroundResource(R.drawable.shape_1_1_1_1_bg_blue15_15)
            // setFlags replaces all paint flags with strike-through alone, which is why
            // anti-aliasing is set again on the next line.
            mViewMoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG)
            mViewMoney.getPaint().setAntiAlias(true)
        }


        // Only a master value of exactly 1 shows the badge.
        if (item.master == 1) {
            helper.setVisible(R.id.iv_item_bill_detail_head_master, true)
        } else {
            helper.setVisible(R.id.iv_item_bill_detail_head_master, false)
        }

        val mViewHead = helper.getView<ImageView>(R.id.iv_item_bill_detail_head)
        ImageUtils.loadCircle(context, item.getHead_pic(), mViewHead)
    }
}
