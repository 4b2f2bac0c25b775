package com.dorrovio.shuaishuaile.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.bean.netbean.AnswerBean
import com.dorrovio.shuaishuaile.bean.netbean.BaseRequest
import com.dorrovio.shuaishuaile.bean.netbean.GoodsInfoBean
import com.dorrovio.shuaishuaile.bean.netbean.IsAnswerBean
import com.dorrovio.shuaishuaile.cons.Cons
import com.dorrovio.shuaishuaile.eventbus.UserStarLog
import com.dorrovio.shuaishuaile.net.RetrofitHelper
import com.dorrovio.shuaishuaile.net.RxSchedulers
import com.dorrovio.shuaishuaile.utils.DateTimeUtils
import com.dorrovio.shuaishuaile.utils.ImageUtils
import com.dorrovio.shuaishuaile.utils.SoundUtils
import com.dorrovio.shuaishuaile.view.MyDialog
import org.greenrobot.eventbus.EventBus

class Sys1Activity : BaseActivity() {
    private lateinit var unLockDialogHelp: MyDialog
    private var helpUnlockDialogHelp = false
    var isOpenSakeHelp: Boolean = false
    var goodsIdHelp: String = ""
    var goodsInfoHelp: GoodsInfoBean.DataBean? = null
    lateinit var helpUnLockSuccessDialog: MyDialog

    @SuppressLint("CheckResult")
    private fun activeBigMoney() {
        RetrofitHelper.create()
            .activeBigMoney(Cons.token, Cons.token_help, goodsIdHelp)
            .compose(RxSchedulers.ioToMain())
            .subscribe({
                if (it.status == BaseRequest.SUCCESS && it.data != null) {
                    SoundUtils.play(R.raw.hong)
                    // The dialog is shown with the stored amount before it is reset to "0", so the
                    // next activation does not show a stale amount.
                    showLuckMoneyDialog(Cons.luck_money_help, it.data.sort_num)
                    Cons.luck_money_help = "0"
                }
            }, {

            })
    }

    private fun showHelpUnlockUseP(it: IsAnswerBean, through_id: Int) {

        // unLockDialogHelp must already be initialised here, or reading isShowing throws
        // UninitializedPropertyAccessException; the check stops a second dialog from stacking.
        if (!unLockDialogHelp.isShowing) {
            helpUnlockDialogHelp = true

            val dialogView = View.inflate(activity, R.layout.dialog_help_unlock, null)
            dialogView.findViewById<TextView>(R.id.help_unlock_time).text =
                DateTimeUtils.dateTimeToString(it.data.create_time.toLong())
            dialogView.findViewById<TextView>(R.id.tv_help_unlock_user_name).text = it.data.user_name
            ImageUtils.loadCircle(activity, it.data.head_pic, dialogView.findViewById<ImageView>(R.id.help_unlock_user_head_pic))

            dialogView.findViewById<ImageView>(R.id.help_unlock_user_head_pic).isSelected = true

            if (goodsInfoHelp!!.unlock_status == 1) {
                dialogView.findViewById<TextView>(R.id.tv_help_unlock_star_value).text =
                    "-" + goodsInfoHelp!!.unlock_star_value + "P"
            } else {
                // When unlock_status is not 1 the cost is forced to "0", so the balance deduction
                // after a successful unlock subtracts nothing.
                goodsInfoHelp!!.unlock_star_value = "0"
                dialogView.findViewById<TextView>(R.id.tv_help_unlock_star_value).text =
                    "-0P"
            }
            dialogView.findViewById<TextView>(R.id.tv_help_unlock_user_star_value).text =
                Cons.user_star_value.toString() + "P"

            // A new dialog is built for each showing. Unlike the success dialog, it cannot be
            // cancelled, so it closes only through its buttons.
            unLockDialogHelp = MyDialog(activity, dialogView)
            unLockDialogHelp.setCancelable(false)
            unLockDialogHelp.show()

            // Opens the main screen and asks it to show the user's star log
            dialogView.findViewById<TextView>(R.id.tv_help_unlock_goods_star_log)
                ?.setOnClickListener {
                    unLockDialogHelp.dismiss()
                    // This reassigns the activity's own intent property before starting
                    // MainActivity.
                    intent = Intent(this, MainActivity::class.java)
                    startActivity(intent)
                    overridePendingTransition(
                        0,
                        R.anim.activity_out_from_left
                    )
                    startActivity(intent)
                    EventBus.getDefault().post(UserStarLog())
                }

            if (goodsInfoHelp!!.unlock_status == 1) {
                // An empty cost string becomes "0", because toInt on an empty string throws
                // NumberFormatException.
                if (goodsInfoHelp!!.unlock_star_value != null && goodsInfoHelp!!.unlock_star_value.length == 0) {
                    goodsInfoHelp!!.unlock_star_value = "0"
                }
                // The confirm button gets a click listener only when the balance covers the cost;
                // otherwise it is grey and does nothing.
                if (Cons.user_star_value >= goodsInfoHelp!!.unlock_star_value.toInt()) {
                    dialogView.findViewById<TextView>(R.id.tv_confirm_help_unlock_bottom)
                        .setBackgroundResource(R.drawable.shape_0_0_0_1_bg_red1)
                    dialogView.findViewById<TextView>(R.id.tv_confirm_help_unlock_bottom)
                        ?.setOnClickListener {
                            setLockType(0)
                            getGame(4)
                            helpUnlockDialogHelp = false
                            unLockDialogHelp.dismiss()
                        }
                } else {
                    dialogView.findViewById<TextView>(R.id.tv_confirm_help_unlock_bottom)
                        .setBackgroundResource(R.drawable.shape_0_0_0_1_bg_gray2)

                }
            } else {
                dialogView.findViewById<TextView>(R.id.tv_confirm_help_unlock_bottom)
                    .setBackgroundResource(R.drawable.shape_0_0_0_1_bg_red1)
                dialogView.findViewById<TextView>(R.id.tv_confirm_help_unlock_bottom)
                    ?.setOnClickListener {
                        setLockType(0)
                        getGame(4)
                        helpUnlockDialogHelp = false
                        unLockDialogHelp.dismiss()
                    }
            }

            // Closes the dialog and returns to the goods screen
            dialogView.findViewById<TextView>(R.id.tv_confirm_back_bottom)?.setOnClickListener {
                helpUnlockDialogHelp = false
                unLockDialogHelp.dismiss()
                showGoodsMain()
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun usePUnlock(answer_status: Int, through_id: Int) {
        val token = Cons.token
        val token_help = Cons.token_help
        val orderNumber = Cons.orderNumber
        RetrofitHelper.create()
            .starUnlockHelp(token, token_help, goodsIdHelp, orderNumber, through_id, answer_status)
            .compose(RxSchedulers.ioToMain())
            .subscribe({
                if (it.status == BaseRequest.SUCCESS) {
                    showToast("帮解锁成功")
                    isOpenSakeHelp = true
                    helpUnlockDialogHelp = false
                    unLockDialogHelp.dismiss()
                    showUnlockSuccessDialog(it)
                    // The deduction runs only after the server reports success, using the cost as
                    // normalised when the dialog was built.
                    Cons.user_star_value = Cons.user_star_value - goodsInfoHelp!!.unlock_star_value.toInt()
                } else {
                    showToast("帮解锁失败")
                    isOpenSakeHelp = false
                }
            }, {
                it.printStackTrace()
                showToast("帮解锁失败")
            })
    }

    private fun showUnlockSuccessDialog(it: AnswerBean) {

        // helpUnLockSuccessDialog must already be initialised, or isShowing throws
        // UninitializedPropertyAccessException.
        if (!helpUnLockSuccessDialog.isShowing) {
            SoundUtils.play(R.raw.success)
            val dialogView = View.inflate(activity, R.layout.dialog_unlock_success, null)
            dialogView.findViewById<TextView>(R.id.tv_unlock_success_time).text =
                "就在刚才^_^"
            dialogView.findViewById<TextView>(R.id.tv_unlock_success_user_name).text = it.data.user_name
            ImageUtils.loadCircle(activity, it.data.head_pic, dialogView.findViewById<ImageView>(R.id.iv_unlock_success_user_head_pic))

            helpUnLockSuccessDialog = MyDialog(activity, dialogView)
            helpUnLockSuccessDialog.setCancelable(true)
            helpUnLockSuccessDialog.show()
        }


    }

    @SuppressLint("CheckResult")
    private fun isAnswer() {
        val token = Cons.token
        val token_help = Cons.token_help
        RetrofitHelper.create()
            .isAnswer2(token, token_help, goodsIdHelp)
            .compose(RxSchedulers.ioToMain())
            .subscribe({
                // Statuses 0 and 3 both take the lock_time path; status 3 differs only in the lock
                // type set below.
                if (it.data != null && it.data.answer_status == 0 || it.data.answer_status == 3) {
                    if (!it.data.lock_time.isNullOrEmpty()) {
                        // lock_time arrives in seconds and is scaled to milliseconds to compare
                        // with the system clock, e.g. "120" becomes 120000.
                        val storeTimeMills = it.data.lock_time.toLong() * 1000
                        setLockType(if (it.data.answer_status == 3) 0 else 1)
                        // A lock time still in the future keeps the lock running; one already past
                        // leaves the item open.
                        if (storeTimeMills > System.currentTimeMillis()) {
                            lock(storeTimeMills)
                        } else {
                            isOpenSakeHelp = true
                        }
                    }
                } else if (it.data != null && it.data.answer_status == 2) {
                    setHelpStartGame(1)
                } else if (it.data != null && it.data.answer_status == 4) {
                    showHelpUnlockUseP(it, it.data.through_id)
                } else {
                    isOpenSakeHelp = true
                }
            }, {

            })
    }

}
