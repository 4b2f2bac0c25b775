package com.dorrovio.shuaishuaile.activity

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.bean.netbean.BaseRequest
import com.dorrovio.shuaishuaile.bean.netbean.GoodsInfoBean
import com.dorrovio.shuaishuaile.cons.Cons
import com.dorrovio.shuaishuaile.cons.ConsKey
import com.dorrovio.shuaishuaile.eventbus.ChakanMingXi
import com.dorrovio.shuaishuaile.net.RetrofitHelper
import com.dorrovio.shuaishuaile.net.RxSchedulers
import com.dorrovio.shuaishuaile.utils.ImageUtils
import com.dorrovio.shuaishuaile.utils.SoundUtils
import com.dorrovio.shuaishuaile.view.MyDialog
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus

class SysActivity : BaseActivity() {

    private var goodsId = ""
    var goodsInfo: GoodsInfoBean.DataBean? = null

    var isOpenSake = false

    private lateinit var freeDialog: MyDialog

    @SuppressLint("CheckResult")
    private fun top3() {
        // goodsInfo must be set before this runs, otherwise the !! throws before any request is
        // sent.
        RetrofitHelper.create().topThree(Cons.token, goodsInfo!!.id.toString())
            .compose(RxSchedulers.ioToMain())
            .subscribe(Consumer {
                // A null list or an empty list leaves all three slots untouched. Each slot below
                // is filled only when the list has that many entries, so with fewer than three
                // entries the remaining slots keep their previous state.
                if (it.data != null) {
                    if (it.data!!.size > 0) {
                        findViewById<ImageView>(R.id.iv_goods_activity_top1).visibility = View.VISIBLE
                        // The leading spaces grow from row 1 to row 3, so each barrage line starts
                        // further to the right than the one above.
                        findViewById<TextView>(R.id.tv_goods_barrage_1).text =
                            "          ${it.data!![0].scrolling_tips}"
                        ImageUtils.loadCircle(
                            getActivity(),
                            it.data!![0]?.head_pic,
                            findViewById<ImageView>(R.id.iv_goods_activity_top1)
                        )
                        setTopOnClick(findViewById<ImageView>(R.id.iv_goods_activity_top1))
                    }

                    if (it.data!!.size > 1) {
                        findViewById<ImageView>(R.id.iv_goods_activity_top2).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_goods_barrage_2).text =
                            "              ${it.data!![1].scrolling_tips}"
                        ImageUtils.loadCircle(
                            getActivity(),
                            it.data!![1]?.head_pic,
                            findViewById<ImageView>(R.id.iv_goods_activity_top2)
                        )
                        setTopOnClick(findViewById<ImageView>(R.id.iv_goods_activity_top2))
                    }

                    if (it.data!!.size > 2) {
                        findViewById<ImageView>(R.id.iv_goods_activity_top3).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_goods_barrage_3).text =
                            "                   ${it.data!![2].scrolling_tips}"
                        ImageUtils.loadCircle(
                            getActivity(),
                            it.data!![2]?.head_pic,
                            findViewById<ImageView>(R.id.iv_goods_activity_top3)
                        )
                        setTopOnClick(findViewById<ImageView>(R.id.iv_goods_activity_top3))
                    }
                }
            }, top3ErrorHandler)

    }

    /**
     * Failures are only printed, so the top slots stay as they were.
     */
    private val top3ErrorHandler = Consumer<Throwable> {
            it.printStackTrace()
    }

    private fun setTopOnClick(iv_goods_activity_top: ImageView?) {
        iv_goods_activity_top?.setOnClickListener {
            showGoodsUser()
        }
    }

    private fun showFreeMoneyDialog(refund_money: String?, sort_num: String?) {
        // All three dialogs share the freeDialog field, and it must already be assigned before any
        // of them is called. The isShowing check stops a second dialog from replacing one that is
        // still on screen.
        if (!freeDialog.isShowing) {
            SoundUtils.play(R.raw.hong)
            val inflate =
                View.inflate(getActivity(), R.layout.dialog_free_money, null)
            freeDialog = MyDialog(getActivity(), inflate)
            freeDialog.setCancelable(false)
            freeDialog.contentView?.run {
                findViewById<ImageView?>(R.id.iv_exit)?.setOnClickListener {
                    freeDialog.dismiss()
                }
            }
            freeDialog.contentView?.run {
                // The flag is set and the event is posted before finish(), so whoever handles
                // ChakanMingXi already sees SHOW_PUSH_INFO == 1.
                findViewById<TextView?>(R.id.tv_chakanmingxi)?.setOnClickListener {
                    ConsKey.SHOW_PUSH_INFO = 1
                    EventBus.getDefault().post(ChakanMingXi())
                    finish()
                }
            }
            // A null or empty amount keeps whatever text the layout defines. The luck dialog
            // instead falls back to "0.00".
            if (!refund_money.isNullOrEmpty()) {
                freeDialog.contentView!!.findViewById<TextView>(R.id.tv_free_money).text =
                    refund_money
            }
            if (!sort_num.isNullOrEmpty()) {
                freeDialog.contentView!!.findViewById<TextView>(R.id.tv_free_money_sort_num).text =
                    sort_num
            }
            freeDialog.show()
        }
    }

    private fun showOnceToEndDialog() {
        if (!freeDialog.isShowing) {
            val inflate =
                View.inflate(getActivity(), R.layout.dialog_once_to_end, null)
            freeDialog = MyDialog(getActivity(), inflate)
            freeDialog.setCancelable(false)
            freeDialog.contentView!!.findViewById<LinearLayout?>(R.id.ll_to_end_gift_bottom)
                ?.setOnClickListener {
                    // checkOwnerThrough() runs before the dialog is dismissed.
                    checkOwnerThrough()
                    freeDialog.dismiss()
                }

            freeDialog.show()
        }
    }

    private fun showLuckMoneyDialog(refund_money: String?, sort_num: String?) {
        if (!freeDialog.isShowing) {
            SoundUtils.play(R.raw.hong)
            val inflate =
                View.inflate(getActivity(), R.layout.dialog_good_luck, null)

            freeDialog = MyDialog(getActivity(), inflate, Gravity.CENTER, 2)

            freeDialog.setCancelable(false)

            freeDialog.contentView?.run {
                findViewById<ImageView?>(R.id.iv_luck_exit)?.setOnClickListener {
                    freeDialog.dismiss()
                }
            }

            freeDialog.contentView?.run {
                findViewById<TextView?>(R.id.tv_chakanmingxi)?.setOnClickListener {
                    ConsKey.SHOW_PUSH_INFO = 1
                    EventBus.getDefault().post(ChakanMingXi())
                    finish()
                }
            }

            if (refund_money.isNullOrEmpty()) {
                freeDialog.contentView!!.findViewById<TextView>(R.id.tv_luck_money).text = "0.00"
            } else {
                freeDialog.contentView!!.findViewById<TextView>(R.id.tv_luck_money).text =
                    refund_money
            }
            if (!sort_num.isNullOrEmpty()) {
                freeDialog.contentView!!.findViewById<TextView>(R.id.tv_good_luck_sort_num).text =
                    sort_num
            }
            freeDialog.show()
        }
    }

    @SuppressLint("CheckResult")
    private fun activeBigMoney() {
        // A non-success status or null data shows nothing. If sort_num is null, the !! throws
        // inside onNext, and RxJava routes that to activeBigMoneyErrorHandler.
        RetrofitHelper.create().activeBigMoney(Cons.token, "", goodsId)
            .compose(RxSchedulers.ioToMain())
            .subscribe(Consumer {
                if (it.status == BaseRequest.SUCCESS) {
                    if (it.data != null) {
                        //打开大奖弹出层
                        showLuckMoneyDialog(Cons.luck_money, it.data!!.sort_num!!)
                        // The reset happens after the dialog has already been filled with the old
                        // amount, so a later call shows "0" unless Cons.luck_money is set again.
                        Cons.luck_money = "0"
                    }
                }
            }, activeBigMoneyErrorHandler)
    }

    private val activeBigMoneyErrorHandler = Consumer<Throwable> {
            it.printStackTrace()
    }

    @SuppressLint("CheckResult")
    private fun isAnswer() {
        RetrofitHelper.create().isAnswer(Cons.token, goodsInfo!!.id.toString())
            .compose(RxSchedulers.ioToMain())
            .subscribe(Consumer {
                // A non-empty lock_time is checked before answer_status, so a lock always wins.
                // lock_time is in seconds and is scaled to milliseconds to compare with
                // currentTimeMillis. For example, 120 becomes 120000.
                if (it.data != null && !TextUtils.isEmpty(it.data!!.lock_time)) {
                    val lockTimeStamp = it.data!!.lock_time.toLong() * 1000
                    if (lockTimeStamp > System.currentTimeMillis()) {
                        Cons.THROUGH_ID = it.data!!.through_id
                        // THROUGH_ID is recorded only while the lock is still in the future.
                        lock(lockTimeStamp)
                    } else {
                        //没有锁定就可以玩了
                        isOpenSake = true
                    }

                    getMessage()
                    return@Consumer
                }

                // Status 2 neither opens shaking nor calls getMessage(). It only marks
                // startGameCheck.
                if (it.data != null && it.data!!.answer_status == 2) {
                    startGameCheck = 1
                    return@Consumer
                }

                if (it.data != null && it.data!!.answer_status == 3) {
                    showUnlockSuccessDialog(it)
                    isOpenSake = true
                    getMessage()
                    return@Consumer
                }

                // This covers null data and any other status: shaking is opened and messages are
                // fetched.
                isOpenSake = true
                getMessage()
            }, isAnswerErrorHandler)
    }

    private val isAnswerErrorHandler = Consumer<Throwable> {
            it.printStackTrace()
    }

}
