/*
 * Shows each string of the list as a circular avatar through ImageUtils.loadCircle; the row
 * carries nothing else.
 */
package com.dorrovio.shuaishuaile.adapter

import android.content.Context
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.utils.ImageUtils

class BillFriendAdapter(layoutResId: Int, data: MutableList<String>?, private val context: Context)
    : BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder?, item: String) {
        // A null holder throws NullPointerException here.
        val mViewHead = helper!!.getView<ImageView>(R.id.iv_item_bill_friend_head)
        ImageUtils.loadCircle(context, item, mViewHead)
    }
}
