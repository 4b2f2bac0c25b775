/*
 * Binds HelpSetting.DataBean entries into message rows chosen by the string field type. Each bind
 * first clears the optional texts and restores num's colour, and then one branch fills str1 and
 * some of num, str2 and a fixed label. Types "0" and anything unknown show only str1 and the
 * label, and "1" adds num. "2" and "21" show str1, num and str2 with no label.
 */
package com.dorrovio.shuaishuaile.adapter

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.bean.netbean.HelpSetting

class HelpSettingAdapter(layoutResId: Int, data: List<HelpSetting.DataBean>?, private var context: Context) :
    BaseQuickAdapter<HelpSetting.DataBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: HelpSetting.DataBean?) {
        // A recycled row may have shown another type: the texts a branch skips are cleared and num
        // gets the layout's colour back.
        helper!!.setText(R.id.tv_paiming, "").setText(R.id.tv_info_num, "").setText(R.id.tv_info_str2, "")
                .setTextColor(R.id.tv_info_num, context.resources.getColor(R.color.b_yellow))

        // Type is compared as a string, so a type of "01" matches no listed case and falls to
        // else.
        when (item!!.type) {
            "0"-> {
                helper.setText(R.id.tv_info_str1, item.str1).setText(R.id.tv_paiming,"官方提醒")
            }
            "1" -> {
                helper.setText(R.id.tv_info_str1, item.str1).setText(R.id.tv_info_num, item.num).setText(R.id.tv_paiming,"官方提醒")
            }
            "2" -> {
                // No label is set here, so tv_paiming stays empty from the reset above.
                helper.setText(R.id.tv_info_str1, item.str1).setText(R.id.tv_info_num, item.num).setText(R.id.tv_info_str2, item.str2)
            }

            "21" -> {
                helper.setText(R.id.tv_info_str1, item.str1).setText(R.id.tv_info_num, item.num).setText(R.id.tv_info_str2, item.str2)

            }
            "22" -> {
                // Points are spent here: num 10 shows as "-10P" in yellow14.
                helper.setText(R.id.tv_info_str1, item.str1).setText(R.id.tv_info_num, "-" + item.num.toString() + "P")
                        .setTextColor(R.id.tv_info_num,context.resources.getColor(R.color.yellow14))
                        .setText(R.id.tv_info_str2, item.str2)
            }
            "23" -> {
                // Points are gained here: num 10 shows as "+10P" in yellow8.
                helper.setText(R.id.tv_info_str1, item.str1).setText(R.id.tv_info_num, "+" + item.num.toString() + "P")
                        .setTextColor(R.id.tv_info_num,context.resources.getColor(R.color.yellow8))
                        .setText(R.id.tv_info_str2, item.str2)
            }

            else->{
                helper.setText(R.id.tv_info_str1, item.str1).setText(R.id.tv_paiming,"官方提醒")
            }
        }


    }
}
