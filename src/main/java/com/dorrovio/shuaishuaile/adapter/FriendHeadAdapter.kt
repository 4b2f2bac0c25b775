/*
 * Draws each friend as a circular head image in iv_head, in one of three cases. An entry with id
 * -1 shows the game_phone mipmap. A non-empty head_pic loads that image. A null or empty head_pic
 * falls back to default_head_pic_1.
 */
package com.dorrovio.shuaishuaile.adapter

import android.content.Context
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.bean.netbean.FriendBean
import com.dorrovio.shuaishuaile.utils.ImageUtils

class FriendHeadAdapter(layoutResId: Int, data: MutableList<FriendBean.DataBean>?, private val context: Context)
    : BaseQuickAdapter<FriendBean.DataBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: FriendBean.DataBean?) {
        // The id check comes first, so an entry with id -1 ignores its head_pic. A null item
        // throws here.
        if (item!!.id == -1) {
            val mViewBg = helper!!.getView<ImageView>(R.id.iv_head)
            ImageUtils.loadCircle(context, R.mipmap.game_phone, mViewBg)
            return
        }

        if (item.head_pic != null && item.head_pic.length != 0) {
            val mViewBg = helper!!.getView<ImageView>(R.id.iv_head)
            ImageUtils.loadCircle(context, item.head_pic, mViewBg)
        } else {
            val mViewBg = helper!!.getView<ImageView>(R.id.iv_head)
            ImageUtils.loadCircle(context, R.drawable.default_head_pic_1, mViewBg)
        }
    }
}
