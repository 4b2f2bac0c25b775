/*
 * Fills each hero ranking row from a UserBonus.DataBean: the bonus money and total current count
 * go in as text, and the head picture goes to ImageUtils.loadCircle with the held Context.
 */
package com.dorrovio.shuaishuaile.adapter

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.bean.netbean.UserBonus
import com.dorrovio.shuaishuaile.utils.ImageUtils

class HeroRankingAdapter(layoutResId: Int, data: MutableList<UserBonus.DataBean>?,private val context: Context) : BaseQuickAdapter<UserBonus.DataBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: UserBonus.DataBean?) {
        // The !! operators throw if the library ever passes a null holder or a null item.
        helper!!.setText(R.id.iv_item_hero_user_bonus_money,item!!.bonus_money)
                .setText(R.id.tv_item_hero_total_current_num,item.getTotal_current_num())
        ImageUtils.loadCircle(context,item.head_pic,helper.getView(R.id.iv_item_hero_user_head))
    }
}
