/*
 * Binds each star log entry into a list row. One color is chosen from the entry's mark, and the
 * words around the current count are picked from which description fields are filled. All the
 * row's text views are then set in a single chained call. A null item or holder throws
 * NullPointerException instead of binding.
 */
package com.dorrovio.shuaishuaile.adapter

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.bean.netbean.StarLogBean
import com.dorrovio.shuaishuaile.utils.DateTimeUtils

class StarLogAdapter(layoutId:Int, data:List<StarLogBean.DataBean>?, private var context:Context) :
    BaseQuickAdapter<StarLogBean.DataBean, BaseViewHolder>(layoutId,data){
    override fun convert(helper: BaseViewHolder?, item: StarLogBean.DataBean?) {
        item?:throw NullPointerException()
        val yellow8 = context.resources.getColor(R.color.yellow8)
        val blue5 = context.resources.getColor(R.color.blue5)
        var color:Int?=null
        // Only a mark of exactly "+" gets yellow8. Any other mark, including null, gets blue5. The
        // chosen color tints the mark, the amount, the type description and the time.
        if (item.mark=="+"){
            color=yellow8
        }else{
            color=blue5
        }

        var goodsName = item.desc_params.goods_name
        var currentNum = item.desc_params.current_num


        // The wrapper words depend on both fields. With a goods name and a count, the count reads
        // as 第…甩. With a count but no goods name, it reads as 满…次. With no count, both wrappers
        // are empty.
        var currentNumStart=if (!goodsName.isNullOrEmpty()){
            if (!currentNum.isNullOrEmpty()) "第" else ""
        }else{
            if (!currentNum.isNullOrEmpty()) "满" else ""
        }
        var currentNumEnd=if (!goodsName.isNullOrEmpty()){
            if (!currentNum.isNullOrEmpty()) "甩" else ""
        }else{
            if (!currentNum.isNullOrEmpty()) "次" else ""
        }


        helper?:throw NullPointerException()
        // The amount is the number followed by P, so num 20 is shown as "20P". add_time is
        // converted to Long before DateTimeUtils formats it.
        helper.setText(R.id.iv_star_type, item.mark)?.setTextColor(R.id.iv_star_type,color)
            ?.setText(R.id.iv_star_num,item.num.toString()+"P")?.setTextColor(R.id.iv_star_num,color)
            ?.setText(R.id.tv_star_type_desc, item.mark_str)?.setTextColor(R.id.tv_star_type_desc,color)
            ?.setText(R.id.tv_star_goods_name,item.desc_params.goods_name)
            ?.setText(R.id.tv_star_current_num_start,currentNumStart)
            ?.setText(R.id.tv_star_current_num,item.desc_params.current_num)
            ?.setText(R.id.tv_star_current_num_end,currentNumEnd)
            ?.setText(R.id.tv_star_desc,item.desc_params.desc)
            ?.setText(R.id.tv_star_use_type,item.desc_params.use_type)

            ?.setText(R.id.tv_star_get_time,DateTimeUtils.dateTimeToString(item.add_time.toLong()))?.setTextColor(R.id.tv_star_get_time,color)
    }


}
