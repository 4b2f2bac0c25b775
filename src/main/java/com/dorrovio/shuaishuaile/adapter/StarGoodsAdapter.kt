/*
 * Shows each StarGoodsBean.DataBean as a single image. image_small is loaded through
 * ImageUtils.loadRound with 25 as the last argument, and taps on that image are reported as child
 * clicks.
 */
package com.dorrovio.shuaishuaile.adapter

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.bean.netbean.StarGoodsBean
import com.dorrovio.shuaishuaile.utils.ImageUtils

class StarGoodsAdapter(layoutResId: Int, data: MutableList<StarGoodsBean.DataBean>?, private val context: Context) : BaseQuickAdapter<StarGoodsBean.DataBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: StarGoodsBean.DataBean?) {
        // Registering this id makes BaseQuickAdapter route taps on the image to its item-child
        // click listener.
        helper!!.addOnClickListener(R.id.iv_image_small)
        ImageUtils.loadRound(context,item!!.image_small,helper.getView(R.id.iv_image_small),25)
    }
}
