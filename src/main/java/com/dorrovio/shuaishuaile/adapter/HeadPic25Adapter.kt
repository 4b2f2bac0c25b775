/*
 * Shows a list of image strings, loading each one as a circular picture into the row's single
 * head-picture view.
 */
package com.dorrovio.shuaishuaile.adapter

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.utils.ImageUtils

class HeadPic25Adapter (layoutResId: Int, data: List<String>?, private var context: Context) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: String) {
        ImageUtils.loadCircle(context,item,helper!!.getView(R.id.iv_item_head_pic_25))
    }
}
