/*
 * Consumes the UserTokenBean result of a match request. On success it stores the returned token in
 * Cons.token_help and shows a dialog that pairs the returned user's name and picture with the
 * current user's. It also empties the clipboard and, for a positive goods id, hands this object
 * and the dialog to MatchingDialogClickListener, which reads activity and goodsId. On failure it
 * resumes playback at the activity's current list index and shows the server's info text as a
 * toast.
 */
package com.dorrovio.shuaishuaile.activity

import android.text.ClipboardManager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.bean.netbean.BaseRequest
import com.dorrovio.shuaishuaile.bean.netbean.UserTokenBean
import com.dorrovio.shuaishuaile.cons.Cons
import com.dorrovio.shuaishuaile.utils.ImageUtils
import com.dorrovio.shuaishuaile.view.MyDialog

import io.reactivex.functions.Consumer

internal class MatchingResultConsumer(val activity: MainActivity, private val shareType: String, private val clipboardManager: ClipboardManager, val goodsId: String) : Consumer<UserTokenBean> {

    @Throws(Exception::class)
    override fun accept(userTokenBean: UserTokenBean) {
        // A success status alone is not enough: a success with null data takes the failure branch.
        if (userTokenBean.status == BaseRequest.SUCCESS && userTokenBean.data != null) {
            Cons.token_help = userTokenBean.data!!.token
            val layout = View.inflate(activity.activity, R.layout.dialog_user_code, null)
            ImageUtils.loadCircle(activity.activity, R.mipmap.magnet_success, layout.findViewById<ImageView>(R.id.iv_user_code_success_pic))
            layout.findViewById<TextView>(R.id.iv_user_code_success_user_name1).text = userTokenBean.data!!.name
            ImageUtils.loadCircle(activity.activity, userTokenBean.data!!.head_pic, layout.findViewById<ImageView>(R.id.iv_user_code_success_user_pic1))
            layout.findViewById<TextView>(R.id.iv_user_code_success_user_name2).text = Cons.user_name
            ImageUtils.loadCircle(activity.activity, Cons.user_head_pic, layout.findViewById<ImageView>(R.id.iv_user_code_success_user_pic2))
            // Only the exact value "0" gets the first action label; any other shareType gets the
            // second.
            if (shareType == "0") {
                layout.findViewById<TextView>(R.id.tv_user_code_action).text = "立 即 进 入"
            } else {
                layout.findViewById<TextView>(R.id.tv_user_code_action).text = "点 击 解 锁"
            }
            val dialog = MyDialog(activity.activity, layout)
            dialog.setCancelable(true)
            dialog.show()
            // The clipboard is emptied on every success, whatever the goods id.
            clipboardManager.text = ""
            // goodsId must parse as an integer, so a non-numeric string throws
            // NumberFormatException here after the dialog is already showing. With "0" or a
            // negative id the bottom row gets no click listener from this code.
            if (Integer.parseInt(goodsId) > 0) {
                layout.findViewById<LinearLayout>(R.id.ll_user_code_success_bottom).setOnClickListener(MatchingDialogClickListener(this, dialog))
            }
        } else {
            activity.playByIndex(activity.goodsListIndex)
            activity.showToast(userTokenBean.info)
        }
    }
}
