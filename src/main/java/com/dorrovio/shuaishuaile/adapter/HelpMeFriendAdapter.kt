/*
 * Binds each BWSFriend.DataBean into a friend cell with a circular head picture and a bonus label.
 * The label depends on type: type 1 shows a daily prefix in yellow, and other types show "+num" in
 * white.
 */
package com.dorrovio.shuaishuaile.adapter

import android.content.Context
import android.graphics.Color

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.bean.netbean.BWSFriend
import com.dorrovio.shuaishuaile.utils.ImageUtils

class HelpMeFriendAdapter(layoutResId: Int, data: List<BWSFriend.DataBean>?, private var context: Context) :
    BaseQuickAdapter<BWSFriend.DataBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: BWSFriend.DataBean?) {
        // A null, empty or "0" num shows no count.
        if (item!=null&&item.num!=null&&item.num!=""&&item.num!="0"){
            // For example, type 1 with num "5" gives the prefix followed by "+5" in yellow, and
            // type 3 with num "5" gives "+5" in white.
            if (item.type==1){
                helper!!.setText(R.id.tv_add_count,"每天+"+item.num)
                        .setTextColor(R.id.tv_add_count,Color.YELLOW)
            }else{
                helper!!.setText(R.id.tv_add_count,"+"+item.num.toString())
                        .setTextColor(R.id.tv_add_count,Color.WHITE)
            }

        }else{
            // Clearing the text keeps a recycled cell from showing an earlier friend's count.
            helper!!.setText(R.id.tv_add_count,"")
        }
        // The head picture loads whichever label branch ran.
        ImageUtils.loadCircle(context,item!!.head_pic,helper.getView(R.id.iv_friend_head))

    }
}
