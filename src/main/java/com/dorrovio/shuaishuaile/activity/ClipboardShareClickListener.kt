/*
 * Handles a tap that reads a share code from the clipboard and turns it into a matching dialog.
 * After the login and profile checks, the clipboard text is split on "|". It must have five
 * fields, start with the literal tag "HPHSSL" and pass activity.checkShareSign. Field 1 picks the
 * button label, field 2 is sent to getShareUserInfo, and field 3 is the goods id handed to the
 * next screen. Video playback is stopped while matching, and each failure path after that resumes
 * it at activity.goodsListIndex.
 */
package com.dorrovio.shuaishuaile.activity

import android.content.Context
import android.content.Intent
import android.text.ClipboardManager
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.bean.netbean.BaseRequest
import com.dorrovio.shuaishuaile.cons.Cons
import com.dorrovio.shuaishuaile.cons.ConsKey
import com.dorrovio.shuaishuaile.net.RetrofitHelper
import com.dorrovio.shuaishuaile.net.RxSchedulers
import com.dorrovio.shuaishuaile.utils.HelpUtils
import com.dorrovio.shuaishuaile.utils.ImageUtils
import com.dorrovio.shuaishuaile.utils.SoundUtils
import com.dorrovio.shuaishuaile.view.MyDialog
import io.reactivex.functions.Consumer

/**
 * Holds the MainActivity whose inner activity, toast helpers, video control and share-sign check
 * are all used from onClick.
 */
class ClipboardShareClickListener(val activity: MainActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (HelpUtils.isLogin()) {
            // A user without both a nickname and a head picture is stopped here, because the
            // dialog below shows the caller's own name and picture next to the sharer's.
            if (Cons.user_name == null || Cons.user_name.isEmpty() ||
                    Cons.user_head_pic == null || Cons.user_head_pic.isEmpty()) {
                activity.showToast("           无权限\n请设置头像和昵称")
                return
            }
            val clipboardManager = activity.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            var clipboardText: String?
            if (clipboardManager.text != null && clipboardManager.text.isNotEmpty()) {
                clipboardText = clipboardManager.text.toString()
                // Stops all videos before matching, and each failure branch below restarts the one
                // at goodsListIndex.
                activity.playByIndex(activity.STOP_ALL_VIDEO)
                val split = clipboardText.split("|")
                // Only an exact five-field split passes. For example, "HPHSSL|0|tok|12|x" gives
                // type "0", sellerToken "tok" and goodsId "12", while text with any other number
                // of separators falls to the else branch.
                if (activity.checkShareSign(split) && split.isNotEmpty() && split.size == 5 && split[0] == "HPHSSL") {
                    val type = split[1]
                    val sellerToken = split[2]
                    val goodsId = split[3]

                    // 播放音效
                    SoundUtils.play(R.raw.matching)

                    // Looks up the sharer by token on the io scheduler and handles the reply on
                    // the main thread. Success needs both a SUCCESS status and non-null data.
                    RetrofitHelper.create().getShareUserInfo(sellerToken).compose(RxSchedulers.ioToMain()).subscribe(Consumer { bean ->
                        if (bean.status == BaseRequest.SUCCESS && bean.data != null) {
                            // Keeps the sharer's token in Cons.token_help so the bottom button can
                            // compare it with the current user's Cons.token.
                            Cons.token_help = bean.data!!.token
                            val dialogView = View.inflate(activity.activity, R.layout.dialog_user_code, null)

                            // 设置方头像
                            ImageUtils.loadCircle(activity.activity, R.mipmap.magnet_success, dialogView.findViewById(R.id.iv_user_code_success_pic))
                            // Row 1 of the dialog shows the sharer from the server reply, and row
                            // 2 shows the current user from Cons.
                            dialogView.findViewById<TextView>(R.id.iv_user_code_success_user_name1).text = bean.data!!.name
                            ImageUtils.loadCircle(activity.activity, bean.data!!.head_pic, dialogView.findViewById(R.id.iv_user_code_success_user_pic1))

                            dialogView.findViewById<TextView>(R.id.iv_user_code_success_user_name2).text = Cons.user_name
                            ImageUtils.loadCircle(activity.activity,Cons.user_head_pic, dialogView.findViewById(R.id.iv_user_code_success_user_pic2))

                            // Type "0" gets the enter label, and any other value, not only "1",
                            // gets the unlock label.
                            if (type == "0") {
                                dialogView.findViewById<TextView>(R.id.tv_user_code_action).text = "立 即 进 入"
                            } else {
                                dialogView.findViewById<TextView>(R.id.tv_user_code_action).text = "点 击 解 锁"
                            }
                            //自定义对话框dailog
                            val myDialog = MyDialog(activity.activity, dialogView)
                            myDialog.setCancelable(true)
                            myDialog.show()
                            // The clipboard is cleared only after the dialog shows, so the
                            // server-refusal and error branches leave the code in place for
                            // another try.
                            clipboardManager.text = ""
                            // A goods id of zero or below leaves the bottom bar without a click
                            // handler, so the dialog offers no way forward.
                            if (goodsId.toInt() > 0) {
                                dialogView.findViewById<LinearLayout>(R.id.ll_user_code_success_bottom).setOnClickListener {
                                    // When the sharer's token equals the current user's,
                                    // SysActivity opens. Otherwise USER_INFO_DIALOG is reset to 0
                                    // and Sys1Activity opens. Both paths pass the goods id as a
                                    // string extra and dismiss the dialog first.
                                    if (Cons.token == Cons.token_help) {
                                        val intent = Intent(activity.activity, SysActivity::class.java)
                                        intent.putExtra(ConsKey.GOODS_ID, goodsId)
                                        myDialog.dismiss()
                                        activity.startActivity(intent)
                                    } else {
                                        ConsKey.USER_INFO_DIALOG = 0
                                        val intent = Intent(activity.activity, Sys1Activity::class.java)
                                        intent.putExtra(ConsKey.GOODS_ID, goodsId)
                                        myDialog.dismiss()
                                        activity.startActivity(intent)
                                    }
                                }
                            }
                        } else {
                            // On a server refusal, playback resumes and the server's info message
                            // is shown, with the clipboard untouched.
                            activity.playByIndex(activity.goodsListIndex)
                            activity.showToast(bean.info)
                        }
                    }, Consumer {
                        // A failed lookup resumes the current video too.
                        activity.playByIndex(activity.goodsListIndex)
                        activity.showToast("匹配失败")
                        it.printStackTrace()
                    })
                } else {
                    // On a bad format or a failed sign check, playback resumes and the clipboard
                    // is cleared so the same text is not matched again.
                    activity.playByIndex(activity.goodsListIndex)
                    clipboardManager.text = ""
                    activity.showToast("没有匹配的暗号")
                }
            } else {
                // With an empty clipboard, videos were never stopped, so only the clear and the
                // toast happen.
                clipboardManager.text = ""
                activity.showToast("没有匹配的暗号")
            }
        } else {
            // If the user is not logged in, the clipboard is never read and the login screen opens
            // instead.
            activity.startActivity(LoginActivity::class.java)
        }
    }
}
