/*
 * Binds each address entry to a list row: location and name-with-phone text, plus a default tag.
 * Taps on the edit button and on the whole row are registered as child clicks, so the list's owner
 * receives them.
 */
package com.dorrovio.shuaishuaile.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.bean.netbean.AddressListBean

class AddressListAdapter(layoutResId: Int, data: MutableList<AddressListBean.DataBean>?) : BaseQuickAdapter<AddressListBean.DataBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: AddressListBean.DataBean?) {
        // Province, city, area and street address are joined with two spaces each.
        helper!!.setText(R.id.tv_location, "${item!!.province}  ${item.city}  ${item.area}  ${item.address}")
                .setText(R.id.tv_name_and_phone, item.consignee + " " + item.phone)
                .getView<View>(R.id.tv_is_def).visibility = when (item.is_default) {
            1 -> View.VISIBLE
            else -> View.GONE
        }
        helper.addOnClickListener(R.id.tv_edit)
        helper.addOnClickListener(R.id.ll_item_address_row)
    }
}
