/*
 * Shows each goods entry's image_small in iv_head through ImageUtils.loadImg, without the circular
 * crop the friend adapters use.
 */
package com.dorrovio.shuaishuaile.adapter

import android.content.Context
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.bean.netbean.FriendBean
import com.dorrovio.shuaishuaile.utils.ImageUtils

class FriendShuaiAdapter(layoutResId: Int, data: MutableList<FriendBean.DataBean.ShuaiGoodsBean>?, private val context: Context)
    : BaseQuickAdapter<FriendBean.DataBean.ShuaiGoodsBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: FriendBean.DataBean.ShuaiGoodsBean?) {
        // A null item or holder throws NullPointerException. image_small is passed on without an
        // empty check.
        val image_small = item!!.image_small
        val mViewBg = helper!!.getView<ImageView>(R.id.iv_head)
        ImageUtils.loadImg(context, image_small, mViewBg)
    }
}
