/*
 * Binds one received red packet record to each list row. convert first picks a pay type icon. It
 * then switches on red_type to choose the type image and the label texts. Next it sets the money
 * text and status from status, then the time and the goods image, and last the pay icon and head
 * picture. Every branch of the switch writes all five label views, including the blank ones. This
 * matters because holders are reused, so text left from an earlier row would otherwise stay on
 * screen.
 */
package com.dorrovio.shuaishuaile.adapter

import android.content.Context
import android.graphics.Paint
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.bean.netbean.UserRed
import com.dorrovio.shuaishuaile.utils.DateTimeUtils
import com.dorrovio.shuaishuaile.utils.ImageUtils

/**
 * The Context is kept for the ImageUtils calls, while the row layout and the list data go to
 * BaseQuickAdapter.
 */
class ReceivedRedAdapter(layoutResId: Int, data: MutableList<UserRed.DataBean>?,private val context: Context) : BaseQuickAdapter<UserRed.DataBean, BaseViewHolder>(layoutResId, data) {
    /**
     * BaseQuickAdapter calls convert for each row it binds, handing over the reused holder and
     * that row's item.
     */
    override fun convert(helper: BaseViewHolder?, item: UserRed.DataBean?) {
        // A pay_type of 1 selects ic_pay_wx_color, and every other value, such as 0 or 2, selects
        // ic_pay_ali_color. The icon is chosen here but only loaded into its view at the end of
        // convert. item!! throws on a null item.
        val payTypeIcon = if (item!!.pay_type==1){
            R.drawable.ic_pay_wx_color
        }else{
            R.drawable.ic_pay_ali_color
        }
        // red_type is compared as a string, so a red_type of 8 becomes "8" and takes the 帮甩第
        // branch.
        when(item.red_type.toString()){
            "1"->{// 自己甩第
                // Only the first use of helper in each branch needs !!. After it, Kotlin
                // smart-casts helper to non-null for the rest of that branch.
                ImageUtils.loadImg(context,R.mipmap.red_through,helper!!.getView(R.id.iv_item_received_red_type))
                // sort_num gets a trailing space, so 3 shows as "3 ". process_num and unit carry
                // current_num and 甩 only in this branch and in branch "8".
                helper.setText(R.id.tv_item_received_red_account_nick_name,item.account_nick_name)
                        .setText(R.id.tv_item_received_red_sort_num,item.sort_num.toString()+" ")
                        .setText(R.id.tv_item_received_red_info_1,"自己甩第")
                        .setText(R.id.tv_item_received_red_process_num,item.current_num.toString())
                        .setText(R.id.tv_item_received_red_unit,"甩")
            }
            "2"->{// 天降大运
                ImageUtils.loadImg(context,R.mipmap.red_luck,helper!!.getView(R.id.iv_item_received_red_type))
                // Branches other than "1" and "8" set process_num and unit to empty strings, so a
                // reused row does not keep a count from an earlier item.
                helper.setText(R.id.tv_item_received_red_account_nick_name,item.account_nick_name)
                        .setText(R.id.tv_item_received_red_sort_num,item.sort_num.toString()+" ")
                        .setText(R.id.tv_item_received_red_info_1,"天降大运")
                        .setText(R.id.tv_item_received_red_process_num,"")
                        .setText(R.id.tv_item_received_red_unit,"")
            }
            "3"->{// 新手
                ImageUtils.loadImg(context,R.mipmap.new_user_red,helper!!.getView(R.id.iv_item_received_red_type))
                helper.setText(R.id.tv_item_received_red_account_nick_name,item.account_nick_name)
                        .setText(R.id.tv_item_received_red_sort_num,item.sort_num.toString()+" ")
                        .setText(R.id.tv_item_received_red_info_1,"随机现金")
                        .setText(R.id.tv_item_received_red_process_num,"")
                        .setText(R.id.tv_item_received_red_unit,"")
            }
            "4"->{// 停甩 退款
                // Branches "4", "5" and "6" give the same output: the red_refund image and the
                // same label.
                ImageUtils.loadImg(context,R.mipmap.red_refund,helper!!.getView(R.id.iv_item_received_red_type))
                helper.setText(R.id.tv_item_received_red_account_nick_name,item.account_nick_name)
                        .setText(R.id.tv_item_received_red_sort_num,item.sort_num.toString()+" ")
                        .setText(R.id.tv_item_received_red_info_1,"停甩结算退款")
                        .setText(R.id.tv_item_received_red_process_num,"")
                        .setText(R.id.tv_item_received_red_unit,"")
            }
            "5"->{// 停甩 退款
                ImageUtils.loadImg(context,R.mipmap.red_refund,helper!!.getView(R.id.iv_item_received_red_type))
                helper.setText(R.id.tv_item_received_red_account_nick_name,item.account_nick_name)
                        .setText(R.id.tv_item_received_red_sort_num,item.sort_num.toString()+" ")
                        .setText(R.id.tv_item_received_red_info_1,"停甩结算退款")
                        .setText(R.id.tv_item_received_red_process_num,"")
                        .setText(R.id.tv_item_received_red_unit,"")
            }
            "6"->{// 停甩 退款
                ImageUtils.loadImg(context,R.mipmap.red_refund,helper!!.getView(R.id.iv_item_received_red_type))
                helper.setText(R.id.tv_item_received_red_account_nick_name,item.account_nick_name)
                        .setText(R.id.tv_item_received_red_sort_num,item.sort_num.toString()+" ")
                        .setText(R.id.tv_item_received_red_info_1,"停甩结算退款")
                        .setText(R.id.tv_item_received_red_process_num,"")
                        .setText(R.id.tv_item_received_red_unit,"")
            }
            "7"->{// 英雄大会奖金
                ImageUtils.loadImg(context,R.mipmap.red_hero,helper!!.getView(R.id.iv_item_received_red_type))
                helper.setText(R.id.tv_item_received_red_account_nick_name,item.account_nick_name)
                        .setText(R.id.tv_item_received_red_sort_num,item.sort_num.toString()+" ")
                        .setText(R.id.tv_item_received_red_info_1,"英雄大会奖金")
                        .setText(R.id.tv_item_received_red_process_num,"")
                        .setText(R.id.tv_item_received_red_unit,"")
            }
            "8"->{// 帮甩第
                ImageUtils.loadImg(context,R.mipmap.red_through,helper!!.getView(R.id.iv_item_received_red_type))
                helper.setText(R.id.tv_item_received_red_account_nick_name,item.account_nick_name)
                        .setText(R.id.tv_item_received_red_sort_num,item.sort_num.toString()+" ")
                        .setText(R.id.tv_item_received_red_info_1,"帮甩第")
                        .setText(R.id.tv_item_received_red_process_num,item.current_num.toString())
                        .setText(R.id.tv_item_received_red_unit,"甩")
            }
            "9"->{// 订单退款
                ImageUtils.loadImg(context,R.mipmap.order_refund,helper!!.getView(R.id.iv_item_received_red_type))
                helper.setText(R.id.tv_item_received_red_account_nick_name,item.account_nick_name)
                        .setText(R.id.tv_item_received_red_sort_num,item.sort_num.toString()+" ")
                        .setText(R.id.tv_item_received_red_info_1,"订单退款")
                        .setText(R.id.tv_item_received_red_process_num,"")
                        .setText(R.id.tv_item_received_red_unit,"")
            }
        }
        // helper needs !! again here because the smart cast from a when branch holds only inside
        // that branch.
        val textView = helper!!.getView<TextView>(R.id.tv_item_received_red_money)
        // A status of 1 shows push_money without strike-through and with the pushing image. Any
        // other status, including 0, takes the 到账 path.
        if (item.status==1){    // 已提
            textView.text = item.push_money
            // 清除复用视图上的中划线
            textView.paint.flags = textView.paint.flags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            helper.setText(R.id.tv_item_received_red_status," 已 提 ")
            ImageUtils.loadImg(context,R.mipmap.pushing,helper.getView(R.id.iv_item_received_red_gou))
        }else{  // 到账
            helper.setText(R.id.tv_item_received_red_status," 到 账 ")
            textView.text = item.push_money
            // Assigning flags replaces every paint flag with strike-through alone, so
            // anti-aliasing has to be switched on again on the next line.
            textView.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG  // 设置中划线
            textView.paint.isAntiAlias = true   //去锯齿
            ImageUtils.loadImg(context,R.drawable.ic_dui_gou_red,helper.getView(R.id.iv_item_received_red_gou))
        }

        // This step is skipped when get_time is null. Otherwise the value is converted with toLong
        // and formatted by DateTimeUtils.dateTimeToString.
        if (item.get_time!=null) helper.setText(R.id.tv_item_received_red_time,DateTimeUtils.dateTimeToString(item.get_time!!.toLong()))
        // An empty image_small hides the goods image. Visibility is set in both branches because a
        // reused row may have been left in the other state.
        if (item.image_small.isEmpty()){
            helper.setVisible(R.id.iv_item_received_red_goods_img,false)
        }else{
            helper.setVisible(R.id.iv_item_received_red_goods_img,true)
            ImageUtils.loadImg(context,item.image_small,helper.getView(R.id.iv_item_received_red_goods_img))
        }
        ImageUtils.loadImg(context,payTypeIcon,helper.getView(R.id.iv_item_received_red_pay_type))
        // head_pic is used when it is non-null and non-empty. A null or empty head_pic falls back
        // to owner_head_pic in the same view.
        if (item.head_pic!=null&&item.head_pic.isNotEmpty()) ImageUtils.loadCircle(context,item.head_pic,helper.getView(R.id.iv_item_received_red_pay_head_pic))
        else ImageUtils.loadCircle(context,item.owner_head_pic,helper.getView(R.id.iv_item_received_red_pay_head_pic))
    }
}
