/*
 * Binds one user from GoodsUserBean into an ongoing-list row. It sets a progress bar from percent
 * and fills the name, with a fixed placeholder for a null or empty name, the friend count and the
 * money. It also loads the friend icon and a circular head picture, and registers the head picture
 * as a child click target.
 */
package com.dorrovio.shuaishuaile.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.ProgressBar

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.bean.netbean.GoodsUserBean
import com.dorrovio.shuaishuaile.utils.ImageUtils

class GoodsUserOngoingAdapter(layoutResId: Int, data: List<GoodsUserBean.DataBean.GoodsUserListBean>?, private var context: Context) :
    BaseQuickAdapter<GoodsUserBean.DataBean.GoodsUserListBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: GoodsUserBean.DataBean.GoodsUserListBean?) {
        val user_process = helper!!.getView<ProgressBar>(R.id.pb_goods_user_process)
        // ProgressBar clamps the value to its range, so a percent above the maximum shows as full.
        user_process.progress = item!!.percent
        helper.setText(R.id.tv_ongoing_user_name, if (item.user_name.isNullOrEmpty()) "无名氏" else item.user_name)
                .setText(R.id.tv_ongoing_total, item.my_friend_total.toString() + "位")
                .addOnClickListener(R.id.iv_ongoing_head_pic)
        // Only a non-empty value that parses above zero is shown as given; "8.00" gives "￥8.00",
        // while "0", a negative value, null or empty give "￥0.00".
        if (item.ling_money != null && item.ling_money.length > 0) {
            if (item.ling_money.toDouble() > 0) {
                helper.setText(R.id.tv_ongoing_money, "￥" + item.ling_money)
            } else {
                helper.setText(R.id.tv_ongoing_money, "￥0.00")
            }
        } else {
            helper.setText(R.id.tv_ongoing_money, "￥0.00")
        }
        ImageUtils.loadImg(context, R.drawable.ic_friend, helper.getView<ImageView>(R.id.tv_ongoing_friend))
        // With no head_pic, the bundled default picture is drawn instead.
        if (item.head_pic.isNullOrEmpty()) {
            ImageUtils.loadCircle(context, R.drawable.default_head_pic_1, helper.getView(R.id.iv_ongoing_head_pic))
        } else {
            ImageUtils.loadCircle(context, item.head_pic, helper.getView(R.id.iv_ongoing_head_pic))
        }

    }
}
