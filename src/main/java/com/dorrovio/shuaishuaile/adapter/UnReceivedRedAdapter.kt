/*
 * Binds unclaimed red packet entries into list rows. red_type, turned into a string, selects the
 * icon loaded into the image view and a fixed description text. The sort number and, when present,
 * the valid time are filled for every row. A null item or holder throws NullPointerException.
 */
package com.dorrovio.shuaishuaile.adapter

import android.content.Context
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.bean.netbean.UserRed
import com.dorrovio.shuaishuaile.utils.DateTimeUtils
import com.dorrovio.shuaishuaile.utils.ImageUtils

class UnReceivedRedAdapter(layoutId:Int, data: List<UserRed.DataBean>?, private var context: Context) :
    BaseQuickAdapter<UserRed.DataBean,BaseViewHolder>(layoutId,data) {
    override fun convert(helper: BaseViewHolder?, item: UserRed.DataBean?) {
        item?:throw NullPointerException()
        // red_type is compared as text, so it matches "1" to "9" whatever its numeric type. Types
        // 1 and 8 share the same icon and text, and types 4, 5 and 6 share the refund icon and
        // settlement text. Any other value sets neither the icon, the description nor the amount,
        // so those views are not written.
        when(item.red_type.toString()){

            "1"->{

                helper?:throw NullPointerException()

                // Each branch loads a bundled mipmap through ImageUtils and then sets the
                // description and push_money in one chained call. The amount is therefore only
                // written for recognized types.
                ImageUtils.loadImg(context,R.mipmap.red_through,helper.getView<ImageView>(R.id.iv_unreceived_img))
                helper.setText(R.id.tv_unreceived_red_des,"闯关红包").setText(R.id.tv_unreceived_money,item.push_money.toString())
            }

            "2"->{

                helper?:throw NullPointerException()

                ImageUtils.loadImg(context,R.mipmap.red_luck,helper.getView<ImageView>(R.id.iv_unreceived_img))
                helper.setText(R.id.tv_unreceived_red_des,"天降大运").setText(R.id.tv_unreceived_money,item.push_money.toString())
            }

            "3"->{

                helper?:throw NullPointerException()

                ImageUtils.loadImg(context,R.mipmap.new_user_red,helper.getView<ImageView>(R.id.iv_unreceived_img))
                helper.setText(R.id.tv_unreceived_red_des,"新人奖金").setText(R.id.tv_unreceived_money,item.push_money.toString())
            }

            "4"->{

                helper?:throw NullPointerException()

                ImageUtils.loadImg(context,R.mipmap.red_refund,helper.getView<ImageView>(R.id.iv_unreceived_img))
                helper.setText(R.id.tv_unreceived_red_des,"停甩结算退款").setText(R.id.tv_unreceived_money,item.push_money.toString())
            }

            "5"->{

                helper?:throw NullPointerException()

                ImageUtils.loadImg(context,R.mipmap.red_refund,helper.getView<ImageView>(R.id.iv_unreceived_img))
                helper.setText(R.id.tv_unreceived_red_des,"停甩结算退款").setText(R.id.tv_unreceived_money,item.push_money.toString())
            }

            "6"->{

                helper?:throw NullPointerException()

                ImageUtils.loadImg(context,R.mipmap.red_refund,helper.getView<ImageView>(R.id.iv_unreceived_img))
                helper.setText(R.id.tv_unreceived_red_des,"停甩结算退款").setText(R.id.tv_unreceived_money,item.push_money.toString())
            }

            "7"->{

                helper?:throw NullPointerException()

                ImageUtils.loadImg(context,R.mipmap.red_hero,helper.getView<ImageView>(R.id.iv_unreceived_img))
                helper.setText(R.id.tv_unreceived_red_des,"英雄大会奖金").setText(R.id.tv_unreceived_money,item.push_money.toString())
            }

            "8"->{

                helper?:throw NullPointerException()

                ImageUtils.loadImg(context,R.mipmap.red_through,helper.getView<ImageView>(R.id.iv_unreceived_img))
                helper.setText(R.id.tv_unreceived_red_des,"闯关红包").setText(R.id.tv_unreceived_money,item.push_money.toString())
            }

            "9"->{

                helper?:throw NullPointerException()

                ImageUtils.loadImg(context,R.mipmap.order_refund,helper.getView<ImageView>(R.id.iv_unreceived_img))
                helper.setText(R.id.tv_unreceived_red_des,"订单退款").setText(R.id.tv_unreceived_money,item.push_money.toString())
            }
        }

        // This check is repeated after the when block because an unmatched type skips every
        // branch's check, yet the sort number and time below still need the holder.
        helper?:throw NullPointerException()
        // A trailing space is appended to the sort number, so 3 is shown as "3 ".
        helper.setText(R.id.tv_unreceived_sort_num, item.sort_num.toString()+" ")
        // When valid_time is null the time view is not written. Otherwise the value is converted
        // to Long and formatted by DateTimeUtils.
        if (item.valid_time!=null){
            helper.setText(R.id.tv_unreceived_time,DateTimeUtils.dateTimeToString(item.valid_time.toLong()))
        }

    }

}
