/*
 * Binds ranking entries into list rows with a display name, a help count, a two-digit rank and a
 * round avatar. The rank comes from the holder's layout position, not from the entry's data.
 */
package com.dorrovio.shuaishuaile.adapter

import android.content.Context
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.bean.netbean.StarRanking
import com.dorrovio.shuaishuaile.utils.ImageUtils

class StarRankingAdapter(layoutId:Int,data:List<StarRanking.DataBean>?, private var context: Context) :
    BaseQuickAdapter<StarRanking.DataBean,BaseViewHolder>(layoutId,data){
    override fun convert(helper: BaseViewHolder?, item: StarRanking.DataBean) {
        helper?:throw NullPointerException()
        // The shown rank is the layout position plus 3, zero-padded to two characters. Position 0
        // gives "03" and position 7 gives "10".
        var paiming = (helper.layoutPosition+3).toString()
        if (paiming.length<2){
            paiming="0"+paiming
        }
        // A null or empty name falls back to a fixed placeholder text.
        val name = if (!item.name.isNullOrEmpty()){
                item.name
            }else{
            "无名氏"
            }
        helper?.setText(R.id.tv_username,name)
            ?.setText(R.id.tv_shuai_star,item.help_num.toString())
            ?.setText(R.id.tv_paiming,paiming)

        if (context!=null){
            // Without a head_pic value, the bundled default head drawable is loaded, so the avatar
            // view is set on every bind.
            if (! item.head_pic.isNullOrEmpty()){
                ImageUtils.loadCircle(context, item.head_pic, helper.getView<ImageView>(R.id.iv_user_head))
            }else{
                ImageUtils.loadCircle(context, R.drawable.default_head_pic_1, helper.getView<ImageView>(R.id.iv_user_head))
            }
        }



    }
}
