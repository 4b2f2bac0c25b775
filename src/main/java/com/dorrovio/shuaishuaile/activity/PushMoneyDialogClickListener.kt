/*
 * Handles the button of the task dialog that PushMoneyResultConsumer shows after a failed
 * withdrawal. If the consumer's record has a positive goods id, it opens SysActivity for that
 * goods. Otherwise it dismisses the dialog and either closes the right drawer or calls
 * showPushRecordToday, depending on how many records are left today.
 */
package com.dorrovio.shuaishuaile.activity

import android.content.Intent
import android.support.v4.widget.DrawerLayout
import android.view.Gravity
import android.view.View

import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.cons.ConsKey
import com.dorrovio.shuaishuaile.view.MyDialog

internal class PushMoneyDialogClickListener(private val consumer: PushMoneyResultConsumer, private val taskDialog: MyDialog) : View.OnClickListener {

    override fun onClick(view: View) {
        if (consumer.dataBean!!.goods_id > 0) {
            // This assigns the activity's own intent property rather than a local variable, so the
            // activity's getIntent() returns this intent afterwards.
            consumer.activity.intent = Intent(consumer.activity, SysActivity::class.java)
            consumer.activity.intent.putExtra(ConsKey.GOODS_ID, consumer.dataBean!!.goods_id.toString())
            consumer.activity.intent.putExtra(ConsKey.OPEN_ARCHIVES, 0)
            consumer.activity.intent.putExtra(ConsKey.OPEN_SHARE, 1)
            consumer.activity.startActivity(consumer.activity.intent)
            taskDialog.dismiss()
        } else {
            // With 0 or 1 records left, the right drawer is closed; with 2 or more,
            // showPushRecordToday is called.
            if (consumer.activity.money_push_data_today.size < 2) {
                taskDialog.dismiss()
                consumer.activity.findViewById<DrawerLayout>(R.id.drawer).closeDrawer(Gravity.RIGHT)
            } else {
                taskDialog.dismiss()
                consumer.activity.showPushRecordToday()
            }
        }
    }
}
