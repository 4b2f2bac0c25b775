package com.dorrovio.shuaishuaile.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.adapter.TopicAdapter
import com.dorrovio.shuaishuaile.bean.netbean.AnswerBean
import com.dorrovio.shuaishuaile.bean.netbean.BaseRequest
import com.dorrovio.shuaishuaile.bean.netbean.GoodsInfoBean
import com.dorrovio.shuaishuaile.bean.netbean.TopicBean
import com.dorrovio.shuaishuaile.cons.Cons
import com.dorrovio.shuaishuaile.cons.ConsKey
import com.dorrovio.shuaishuaile.eventbus.ChakanMingXi
import com.dorrovio.shuaishuaile.net.RetrofitHelper
import com.dorrovio.shuaishuaile.net.RxSchedulers
import com.dorrovio.shuaishuaile.utils.SoundUtils
import com.dorrovio.shuaishuaile.utils.Sp
import com.dorrovio.shuaishuaile.view.MyDialog
import com.dorrovio.shuaishuaile.view.MyDilaog
import io.reactivex.functions.Consumer
import java.util.Timer
import java.util.TimerTask
import org.greenrobot.eventbus.EventBus

class Sys1Activity : BaseActivity() {

    //boolean变量表示开锁是否成功
    private var isOpenSakeHelp = false

    //商品id
    private var goodsIdHelp = ""
    //商品信息
    private var goodsInfoHelp: GoodsInfoBean.DataBean? = null
    //答题对话框
    private lateinit var answerDialogHelp: MyDilaog
    //答题整数定时器
    var timerHelp: Timer = Timer()
        private set

    //免单和好运对话框
    private lateinit var freeDialogHelp: MyDialog
    //每次开锁答题记得他的id 答题状态
    private var answerIdHelp: Int = 0;
    private var answer_status_help: Int = 0;
    //开始游戏
    private fun startGame(mTopicBeanHelp: TopicBean?, answerStatus: Int) {
        //显示答题对话框
        if (answerDialogHelp.contentView == null) {
            answerDialogHelp = MyDilaog(activity,
                    View.inflate(activity, R.layout.dialog_topic, null))
            answerDialogHelp.setCancelable(false)
        }
        //设置答题的值
        answerDialogHelp.contentView.findViewById<TextView>(R.id.tv_topic).text = mTopicBeanHelp!!
                .data.problem
        val mTopicAdapter = TopicAdapter(R.layout.item_topic,
                mTopicBeanHelp.data.answer)
        answerDialogHelp.contentView.findViewById<RecyclerView>(R.id.rv_topic).layoutManager =
                LinearLayoutManager(activity)
        answerDialogHelp.contentView.findViewById<RecyclerView>(R.id.rv_topic).adapter = mTopicAdapter

        answerIdHelp = mTopicBeanHelp.data.id
        answer_status_help = answerStatus
        //调用倒计时
        var countdown = 9
        // A cancelled Timer cannot schedule again, so each game needs a fresh one.
        timerHelp = Timer()
        val task = object : TimerTask() {
            override fun run() {
                // Once countdown is below zero, whether from the timeout or the -2 a click sets,
                // later ticks do nothing.
                if (countdown < 0) return
                countdown--
                //倒计时结束未作答
                if (countdown < 0) {
                    cancel()
                    timerHelp.cancel()
                    // TimerTask runs on the timer's thread, so dismissing the dialog and sending
                    // the answer must go back to the UI thread.
                    runOnUiThread {
                        answerDialogHelp.dismiss()
                        // Option -1 marks a question left unanswered.
                        answer(-1, mTopicBeanHelp.data.id.toString(), answerStatus)
                    }
                }
            }
        }
        timerHelp.schedule(task, 0, 1000)

        mTopicAdapter.setOnItemClickListener { _, _, position ->
            countdown = -2
            answerDialogHelp.dismiss()
            task.cancel()
            timerHelp.cancel()
            timerHelp.purge()
            answer(position, mTopicBeanHelp.data.id.toString(), answerStatus)
        }
        answerDialogHelp.show()

    }
    //答题
    @SuppressLint("CheckResult")
    fun answer(option: Int,  answer_id: String, answerStatus: Int) {
        // Only the first answer per question is sent: the id is cleared at once, so a timeout and
        // a click racing each other produce a single request. startGame sets the id again for the
        // next question.
        if (answerIdHelp > 0) {
            answerIdHelp = 0;

            RetrofitHelper.create().starUnlockAnswerHelp(Cons.token,Cons.token_help,
                option.toString(), answer_id, goodsIdHelp, Cons.orderNumber,
                    Cons.THROUGH_ID, answerStatus)
                .compose(RxSchedulers.ioToMain())
                .subscribe(Consumer<AnswerBean> {
                    showToast(it.info)
                    //成功
                    if (it.status == BaseRequest.SUCCESS) {
                        isOpenSakeHelp = true
                        // A zero or negative single price ends as a passed level, and the
                        // star-value and refund branches are skipped.
                        if (goodsInfoHelp!!.single_price.toFloat() <= 0f) {
                            showToast("闯关成功")
                            showThroughSuccessDialog()
                        } else
                        //星值闯关
                            if (answerStatus == 4) {
                                showUnlockSuccessDialog(it)
                                // Stars are taken off the local value only when the unlock costs a
                                // positive amount. Writing "1" under IS_UPDATE_STAR_VALUE marks
                                // that value as changed.
                                if (goodsInfoHelp!!.unlock_star_value.toInt() > 0) {
                                    //【单价】得付星值闯关才减
                                    Cons.user_star_value = Cons.user_star_value -
                                            goodsInfoHelp!!.unlock_star_value.toInt()
                                    Sp.getInstance().putString(ConsKey.IS_UPDATE_STAR_VALUE, "1")
                                }
                            } else {
                                showFreeMoneyDialog(it.data.refund_money,it.data.sort_num)
                            }
                    } else {
                        isOpenSakeHelp = false
                        //答错
                        SoundUtils.play(R.raw.error)
                        // lock_time arrives in seconds, so 5 becomes 5000 ms.
                        lock(it.data.lock_time.toLong() * 1000)
                    }
                    // Info is refreshed after every answer response, right or wrong. A network
                    // error skips the refresh and only prints the trace.
                    getSysInfo()
                }, Consumer<Throwable> { it.printStackTrace() })
        }
    }



    /**
     * 显示闯关成功对话框
     */
    private fun showThroughSuccessDialog() {
        SoundUtils.play(R.raw.answersuccess)
        intent = Intent(this, ThroughSuccessActivity::class.java)
        startActivity(intent)
        overridePendingTransition(R.anim.alpha_1_from_0, 0)
    }


    /**
     * 显示免费的对话框
     */
    private fun showFreeMoneyDialog(refund_money: String?, sort_num: String?) {
        // A new dialog is built only when none is showing, so repeated results don't stack
        // dialogs.
        if (!freeDialogHelp.isShowing) {
            SoundUtils.play(R.raw.hong)
            freeDialogHelp = MyDialog(activity, View.inflate(activity,
                    R.layout.dialog_free_money, null))
            freeDialogHelp.setCancelable(false);
            freeDialogHelp.contentView.findViewById<ImageView>(R.id.iv_exit)?.
                    setOnClickListener {
                        freeDialogHelp.dismiss()
                    }
            freeDialogHelp.contentView.findViewById<TextView>(R.id.tv_chakanmingxi)?.setOnClickListener {
                //跳转到 点点明细
                ConsKey.SHOW_PUSH_INFO = 1;
                EventBus.getDefault().post(ChakanMingXi());
                finish()
            }
            // Null or empty values fall back to "0.00" for the money and "0" for the rank.
            if (refund_money != null && refund_money.length > 0) {
                freeDialogHelp.contentView.findViewById<TextView>(R.id.tv_free_money).text = refund_money
            } else {
                freeDialogHelp.contentView.findViewById<TextView>(R.id.tv_free_money).text = "0.00"
            }
            if (sort_num != null && sort_num.length > 0) {
                freeDialogHelp.contentView.findViewById<TextView>(R.id.tv_free_money_sort_num).
                        text = sort_num
            } else {
                freeDialogHelp.contentView.findViewById<TextView>(R.id.tv_free_money_sort_num).
                        text = "0"
            }
            freeDialogHelp.show()
        }
    }



    /**
     * 显示好运对话框
     */
    private fun showLuckMoneyDialog(refund_money: String?, sort_num: String?) {
        if (!freeDialogHelp.isShowing) {
            freeDialogHelp = MyDialog(activity, View.inflate(activity,
                    R.layout.dialog_good_luck, null),Gravity.CENTER,
                    2)
            freeDialogHelp.setCancelable(false);
            freeDialogHelp.contentView?.findViewById<ImageView>(R.id.iv_luck_exit)?.
                setOnClickListener {
                    freeDialogHelp.dismiss()
                }
            freeDialogHelp.contentView?.findViewById<TextView>(R.id.tv_chakanmingxi)?.setOnClickListener{
                //跳转到 点点明细
                ConsKey.SHOW_PUSH_INFO = 1
                EventBus.getDefault().post(ChakanMingXi());
                finish()
            }

            if (refund_money == null) {
                freeDialogHelp.contentView.findViewById<TextView>(R.id.tv_luck_money).text = "0.00"
            } else {
                freeDialogHelp.contentView.findViewById<TextView>(R.id.tv_luck_money).
                        text = refund_money
            }
            if (refund_money != null && refund_money.length > 0) {
                freeDialogHelp.contentView.findViewById<TextView>(R.id.tv_good_luck_sort_num).
                        text = sort_num
            }

            freeDialogHelp.show()
        }
    }

}
