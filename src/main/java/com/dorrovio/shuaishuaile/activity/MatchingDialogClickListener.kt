/*
 * Handles a click in the dialog built by MatchingResultConsumer by dismissing it and opening
 * either SysActivity or Sys1Activity, with the consumer's goodsId as an extra. The choice depends
 * on whether Cons.token equals Cons.token_help, which the consumer has just set to the returned
 * user's token.
 */
package com.dorrovio.shuaishuaile.activity

import android.content.Intent
import android.view.View

import com.dorrovio.shuaishuaile.cons.Cons
import com.dorrovio.shuaishuaile.cons.ConsKey
import com.dorrovio.shuaishuaile.view.MyDialog

internal class MatchingDialogClickListener(private val consumer: MatchingResultConsumer, private val myDialog: MyDialog) : View.OnClickListener {

    override fun onClick(view: View) {
        if (Cons.token == Cons.token_help) {
            val intent = Intent(consumer.activity.activity, SysActivity::class.java)
            intent.putExtra(ConsKey.GOODS_ID, consumer.goodsId)
            myDialog.dismiss()
            consumer.activity.startActivity(intent)
        } else {
            // Only the Sys1Activity path resets this flag to 0, and the SysActivity path leaves it
            // unchanged.
            ConsKey.USER_INFO_DIALOG = 0
            val intent = Intent(consumer.activity.activity, Sys1Activity::class.java)
            intent.putExtra(ConsKey.GOODS_ID, consumer.goodsId)
            myDialog.dismiss()
            consumer.activity.startActivity(intent)
        }
    }
}
