/*
 * Fills option rows with a letter label taken from the row's layout position and the option text.
 * It throws if the holder or the text is null.
 */
package com.dorrovio.shuaishuaile.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorrovio.shuaishuaile.R

class TopicAdapter(layoutId:Int,data:List<String>?) : BaseQuickAdapter<String,BaseViewHolder>(layoutId,data ) {
    override fun convert(helper: BaseViewHolder?, item: String?) {
        helper?:throw NullPointerException()
        val option = helper.layoutPosition.toString()
        // Only the leading digit is used, so position 2 gives 'C' and position 12 gives 'B', the
        // same as position 1.
        val firstDigit = option.toCharArray()[0]
        // shift the first digit of the position to a letter ('0' -> 'A')
        val letter = (firstDigit+17).toString()
        helper.setText(R.id.tv_option,letter)

        item?:throw NullPointerException()
        helper.setText(R.id.tv_content,item)


    }

}
