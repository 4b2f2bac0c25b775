/*
 * Toggles the yesterday push-record panel, using the current text of tv_push_money_btn as its
 * state flag. Showing the panel hides the total-money tip, switches the text and fades the panel
 * in to offset 0 over 500 ms. It then reloads yesterday's records from page 1. Hiding switches the
 * text back, shows the tip again and slides the panel out, and PushRecordResetRunnable then
 * repositions it.
 */
package com.dorrovio.shuaishuaile.activity

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dorrovio.shuaishuaile.R

internal class PushRecordToggleClickListener(val activity: MainActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        // The state lives only in this label, so the literal must match the one set in the else
        // branch; any other text leads to the hide branch.
        if (activity.findViewById<TextView>(R.id.tv_push_money_btn).text == "已提现记录") {
            activity.findViewById<ImageView>(R.id.tv_user_info_total_money_tip).visibility = View.GONE
            activity.findViewById<TextView>(R.id.tv_push_money_btn).text = "未提红包"
            activity.findViewById<LinearLayout>(R.id.ll_push_record_yesterday).animate().translationY(0f).setDuration(500).alpha(1f).start()
            // Paging state is reset before the load call so the reload starts from the first page.
            activity.pageYesterday = 1
            activity.statusYesterday = 0
            activity.userMoneyPushRecordYesterday()
        } else {
            activity.findViewById<ImageView>(R.id.tv_user_info_total_money_tip).visibility = View.VISIBLE
            activity.findViewById<TextView>(R.id.tv_push_money_btn).text = "已提现记录"
            // Slides down by 3 times the width while fading out. PushRecordResetRunnable then moves it
            // to the opposite offset.
            activity.findViewById<LinearLayout>(R.id.ll_push_record_yesterday).animate().translationY(activity.findViewById<LinearLayout>(R.id.ll_push_record_yesterday).width.toFloat() * 3f).setDuration(500).alpha(0f).withEndAction(PushRecordResetRunnable(this)).start()
        }
    }
}
