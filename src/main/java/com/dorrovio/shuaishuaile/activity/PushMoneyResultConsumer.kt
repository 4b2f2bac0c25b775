/*
 * Consumes the GetRedMoneyBean result of a withdrawal for one record at a given position in the
 * activity's money_push_data_today list. On success it marks the record cashed, stores the
 * withdrawal time, removes the record and refreshes the adapter. When the list becomes empty, it
 * also reloads from page 1 and fetches user info. On failure it shows a three-step task dialog
 * whose icons and info rows depend on the error code, and passes this object to
 * PushMoneyDialogClickListener, which reads activity and dataBean.
 */
package com.dorrovio.shuaishuaile.activity

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.bean.netbean.BaseRequest
import com.dorrovio.shuaishuaile.bean.netbean.GetRedMoneyBean
import com.dorrovio.shuaishuaile.bean.netbean.UserRed
import com.dorrovio.shuaishuaile.cons.Cons
import com.dorrovio.shuaishuaile.view.MyDialog

import io.reactivex.functions.Consumer

/**
 * position must still point to the same record in money_push_data_today when the result arrives.
 * dataBean is nullable in type, but it is dereferenced with !! on success and in the dialog
 * listener.
 */
internal class PushMoneyResultConsumer(val activity: MainActivity, val dataBean: UserRed.DataBean?, private val position: Int) : Consumer<GetRedMoneyBean> {

    @Throws(Exception::class)
    override fun accept(getRedMoneyBean: GetRedMoneyBean) {
        if (getRedMoneyBean.status == BaseRequest.SUCCESS) {
            activity.showToast(getRedMoneyBean.info)
            // is_cash is set on the bean before the bean is removed, so any other reference to the
            // same object sees it as cashed.
            dataBean!!.is_cash = 1
            // Stored as the decimal string of the current epoch milliseconds.
            Cons.last_push_money_time = System.currentTimeMillis().toString()
            // Removing by position shifts every later record down one index, so any other pending
            // position into this list now addresses the following record.
            activity.money_push_data_today.removeAt(position)
            // Removing the last record resets today's paging to page 1 with statusToday 0, reloads
            // the list and fetches user info again.
            if (activity.money_push_data_today == null || activity.money_push_data_today.size < 1) {
                activity.pageToday = 1
                activity.statusToday = 0
                activity.userMoneyPushRecordToday()
                activity.getUserInfo()
            }
            // Runs whether or not the list became empty, so the adapter reflects the removal at
            // once.
            activity.unReceivedRedAdapter.notifyDataSetChanged()
        } else {
            val layout = View.inflate(activity.activity, R.layout.dialog_new_user_task, null)
            // Error 10012 marks step 1 as failed with its info row shown, and hides steps 2 and 3
            // entirely.
            if ("10012" == getRedMoneyBean.err_code) {
                layout.findViewById<ImageView>(R.id.iv_new_user_task_1).setBackgroundResource(R.mipmap.task_error)
                layout.findViewById<LinearLayout>(R.id.iv_new_user_task_1_info).visibility = View.VISIBLE
                layout.findViewById<ImageView>(R.id.iv_new_user_task_2).setBackgroundResource(R.mipmap.task_error)
                layout.findViewById<ImageView>(R.id.iv_new_user_task_2).visibility = View.GONE
                layout.findViewById<LinearLayout>(R.id.iv_new_user_task_2_info).visibility = View.GONE
                layout.findViewById<ImageView>(R.id.iv_new_user_task_3).setBackgroundResource(R.mipmap.task_error)
                layout.findViewById<ImageView>(R.id.iv_new_user_task_3).visibility = View.GONE
                layout.findViewById<LinearLayout>(R.id.iv_new_user_task_3_info).visibility = View.GONE
            } else if ("10010" == getRedMoneyBean.err_code) {
                layout.findViewById<ImageView>(R.id.iv_new_user_task_1).setBackgroundResource(R.mipmap.task_success)
                layout.findViewById<LinearLayout>(R.id.iv_new_user_task_1_info).visibility = View.GONE
                layout.findViewById<ImageView>(R.id.iv_new_user_task_2).setBackgroundResource(R.mipmap.task_error)
                layout.findViewById<ImageView>(R.id.iv_new_user_task_2).visibility = View.VISIBLE
                layout.findViewById<LinearLayout>(R.id.iv_new_user_task_2_info).visibility = View.VISIBLE
                layout.findViewById<ImageView>(R.id.iv_new_user_task_3).setBackgroundResource(R.mipmap.task_error)
                layout.findViewById<ImageView>(R.id.iv_new_user_task_3).visibility = View.GONE
                layout.findViewById<LinearLayout>(R.id.iv_new_user_task_3_info).visibility = View.GONE
            } else {
                layout.findViewById<ImageView>(R.id.iv_new_user_task_1).setBackgroundResource(R.mipmap.task_success)
                layout.findViewById<LinearLayout>(R.id.iv_new_user_task_1_info).visibility = View.GONE
                layout.findViewById<ImageView>(R.id.iv_new_user_task_2).setBackgroundResource(R.mipmap.task_success)
                layout.findViewById<ImageView>(R.id.iv_new_user_task_2).visibility = View.VISIBLE
                layout.findViewById<LinearLayout>(R.id.iv_new_user_task_2_info).visibility = View.GONE
                layout.findViewById<ImageView>(R.id.iv_new_user_task_3).setBackgroundResource(R.mipmap.task_error)
                layout.findViewById<ImageView>(R.id.iv_new_user_task_3).visibility = View.VISIBLE
                layout.findViewById<LinearLayout>(R.id.iv_new_user_task_3_info).visibility = View.VISIBLE
            }
            val dialog = MyDialog(activity.activity, layout)
            dialog.setCancelable(true)
            dialog.show()
            // The listener is attached after show() and reads activity and dataBean through this
            // consumer at click time.
            layout.findViewById<LinearLayout>(R.id.ll_new_user_task_btn).setOnClickListener(PushMoneyDialogClickListener(this, dialog))
        }
    }
}
