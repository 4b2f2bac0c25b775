/*
 * Binds one ranked user from GoodsUserBean into a completed-list row. Ranks 1 to 3 each get their
 * own colour at 16 sp, and every other rank uses white9 at 12 sp. The row also shows the name,
 * with a fixed placeholder for a null or empty name, the rank as "NO<n>.", the friend count, the
 * money and a circular head picture. Taps on the head picture are registered as a child click for
 * the adapter's listener.
 */
package com.dorrovio.shuaishuaile.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.bean.netbean.GoodsUserBean
import com.dorrovio.shuaishuaile.utils.ImageUtils

class GoodsUserCompleteAdapter(layoutResId: Int, data: List<GoodsUserBean.DataBean.GoodsUserListBean>?, private var context: Context) :
    BaseQuickAdapter<GoodsUserBean.DataBean.GoodsUserListBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: GoodsUserBean.DataBean.GoodsUserListBean?) {
        val tv_complete_ranking = helper!!.getView<TextView>(R.id.tv_complete_ranking)
        // Every branch sets both colour and size, so a recycled row never keeps the styling of an
        // earlier rank; ranking 4, for example, falls to white9 at 12 sp.
        when (item!!.ranking) {
            1 -> {
                helper.setTextColor(R.id.tv_complete_ranking, context.resources.getColor(R.color.yellow12))
                tv_complete_ranking.textSize = 16f
            }
            2 -> {
                helper.setTextColor(R.id.tv_complete_ranking, context.resources.getColor(R.color.blue9))
                tv_complete_ranking.textSize = 16f
            }
            3 -> {
                helper.setTextColor(R.id.tv_complete_ranking, context.resources.getColor(R.color.red13))
                tv_complete_ranking.textSize = 16f
            }
            else -> {
                helper.setTextColor(R.id.tv_complete_ranking, context.resources.getColor(R.color.white9))
                tv_complete_ranking.textSize = 12f
            }
        }

        helper.setText(R.id.tv_complete_user_name, if (item.user_name.isNullOrEmpty()) "无名氏" else item.user_name)
                .setText(R.id.tv_complete_ranking, "NO" + item.ranking + ".")
                .setText(R.id.tv_complete_total, item.my_friend_total.toString() + "位")
                .addOnClickListener(R.id.iv_complete_head_pic)
        // The string is shown as given only when it is non-empty and parses above zero: "12.5"
        // gives "￥12.5", while "0", "-1", null or empty all give "￥0.00".
        if (item.ling_money != null && item.ling_money.length > 0) {
            if (item.ling_money.toDouble() > 0) {
                helper.setText(R.id.tv_complete_money, "￥" + item.ling_money)
            } else {
                helper.setText(R.id.tv_complete_money, "￥0.00")
            }
        } else {
            helper.setText(R.id.tv_complete_money, "￥0.00")
        }
        // The same fixed friend icon goes into every row, whatever the item holds.
        ImageUtils.loadImg(context, R.drawable.ic_friend, helper.getView<ImageView>(R.id.tv_complete_friend))
        // A null or empty head_pic falls back to the bundled default head picture instead of a
        // URL.
        if (item.head_pic.isNullOrEmpty()) {
            ImageUtils.loadCircle(context, R.drawable.default_head_pic_1, helper.getView(R.id.iv_complete_head_pic))
        } else {
            ImageUtils.loadCircle(context, item.head_pic, helper.getView(R.id.iv_complete_head_pic))
        }

    }
}
