package com.dorrovio.shuaishuaile.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.adapter.TopicAdapter
import com.dorrovio.shuaishuaile.bean.netbean.AnswerBean
import com.dorrovio.shuaishuaile.bean.netbean.BaseRequest
import com.dorrovio.shuaishuaile.bean.netbean.GoodsInfoBean
import com.dorrovio.shuaishuaile.bean.netbean.SysInfoBean
import com.dorrovio.shuaishuaile.bean.netbean.TopicBean
import com.dorrovio.shuaishuaile.cons.Cons
import com.dorrovio.shuaishuaile.net.RetrofitHelper
import com.dorrovio.shuaishuaile.net.RxSchedulers
import com.dorrovio.shuaishuaile.net.SSLApi
import com.dorrovio.shuaishuaile.utils.ImageUtils
import com.dorrovio.shuaishuaile.utils.SoundUtils
import com.dorrovio.shuaishuaile.view.MyDilaog
import java.util.Timer
import java.util.TimerTask

class SysActivity : BaseActivity() {

    private var answerId = 0
    private var rockTime: Long = 0
    private var localTime: Long = 0
    var timer: Timer = Timer()
    private val cacheActivity: CacheActivity by lazy { CacheActivity(this) }
    private var result: Int = 0
    private lateinit var answerDialog: MyDilaog
    private lateinit var userDetailDialog: MyDilaog
    var goodsInfo: GoodsInfoBean.DataBean? = null
    private var startGameCheck = 0
    var isOpenSake = false
    private var setting: Intent? = null


    @SuppressLint("CheckResult")
    fun getGame(answer_status: Int) {
        // Both flags are reset before the request, so a new round never starts with the last
        // round's result.
        startGameCheck = 0
        isOpenSake = false
        val request = RetrofitHelper.create().getGame(Cons.token, "",
            goodsInfo!!.id.toString(), answer_status)
        request.compose(RxSchedulers.ioToMain()).subscribe({
            // Stored before the question opens because answer() sends Cons.THROUGH_ID with the
            // reply.
            Cons.THROUGH_ID = it.data.through_id
            startGame(it)
        },{
            it.printStackTrace()
            SysActivity@showToast("获取题目失败,网络错误")
        })
    }

    private fun startGame(topic: TopicBean) {
        // The dialog is built once and its content view is refilled for each later question.
        if (answerDialog.contentView==null){
            val inflate = View.inflate(SysActivity@activity,R.layout.dialog_topic,null)
            answerDialog = MyDilaog(SysActivity@activity, inflate)
            answerDialog.setCancelable(false)
        }
                answerDialog.contentView.findViewById<TextView>(R.id.tv_topic).setText(topic.data.problem)
                val list2 =  topic.data.answer
                val adapter = TopicAdapter(R.layout.item_topic, list2)
                answerDialog.contentView.findViewById<RecyclerView>(R.id.rv_topic).layoutManager = LinearLayoutManager(SysActivity@activity)
                answerDialog.contentView.findViewById<RecyclerView>(R.id.rv_topic).adapter = adapter
                answerId = topic.data.id
        var time = 9
        timer = Timer()
        // ticks once a second; when the countdown runs out the question is answered without a choice
        val task = object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    if (time >= 0) {
                        // The task runs at once and then every second, so counting 9 down past
                        // zero ends the question about nine seconds after it is shown.
                        time--
                        if (time < 0) {
                            answerDialog.dismiss()
                            cancel()
                            timeStop(timer)
                            answer(-1, topic.data.id.toString())
                        }
                    }
                }
            }
        }
                timer.schedule(task, 0, 1000)
                adapter.setOnItemClickListener { _, _, position ->
                    time = -2
                    answerDialog.dismiss()
                    task.cancel()
                    timeStop(timer)
                    answer(position, topic.data.id.toString())
                }
        answerDialog.show()
    }



    @SuppressLint("CheckResult")
    fun answer(option: Int, s: String) {
        // Only the first answer per question is sent; clearing answerId here makes a late second
        // call from the tap or the timeout do nothing.
        if (answerId > 0) {
            answerId = 0
            val api: SSLApi = RetrofitHelper.create()
            val request = api.answer(
                Cons.token,
                option.toString(),
                s,
                Cons.orderNumber,
                Cons.THROUGH_ID
            )
            request.compose(RxSchedulers.ioToMain()).subscribe({ answerbean: AnswerBean ->
                showToast(answerbean.info)
                when (answerbean.status) {
                    BaseRequest.SUCCESS -> {
                        isOpenSake = true
                        // A goods item with no positive single price has no refund to show, so it
                        // goes straight to the success screen.
                        if (goodsInfo!!.single_price.toFloat() <= 0) {
                            showToast("闯关成功")
                            showThroughSuccessDialog()
                        } else {
                            showFreeMoneyDialog(answerbean.data.refund_money, answerbean.data.sort_num)
                        }
                    }
                    else -> {
                        isOpenSake = false
                        SoundUtils.play(R.raw.error)
                        // lock_time is in seconds and lock() gets milliseconds, e.g. 30 becomes
                        // 30000.
                        lock(answerbean.data.lock_time.toLong() * 1000)
                    }
                }
                // Refreshed after every answer, correct or not.
                getSysInfo()
            }, { it.printStackTrace() })
        }
    }



    private fun setFreeMoney(ling_money: String) {
        // The amount must contain a decimal point; without one, arr[1] throws.
        val arr = ling_money.split(".")
        val intege = arr[0]
        val decimal = arr[1]
        // integer digits are taken from the ones place upwards
        intege.reversed().toCharArray().forEachIndexed { index, c ->
            if (index == 0) ImageUtils.loadImg(SysActivity@activity, SysActivity@resources.getIdentifier(
                "number_" + c,
                "drawable",
                SysActivity@activity.packageName
            ), SysActivity@findViewById(R.id.iv_yuan))
            if (index == 1) {
                SysActivity@findViewById<ImageView>(R.id.iv_shi).visibility = View.VISIBLE
                ImageUtils.loadImg(SysActivity@activity, SysActivity@resources.getIdentifier(
                "number_" + c,
                "drawable",
                SysActivity@activity.packageName
            ), SysActivity@findViewById(R.id.iv_shi))
            }
            if (index == 2) {
                SysActivity@findViewById<ImageView>(R.id.iv_bai).visibility = View.VISIBLE
                ImageUtils.loadImg(SysActivity@activity, SysActivity@resources.getIdentifier(
                "number_" + c,
                "drawable",
                SysActivity@activity.packageName
            ), SysActivity@findViewById(R.id.iv_bai))
            }
        }
        decimal.toCharArray().forEachIndexed { index, c ->
            if (index == 0) ImageUtils.loadImg(SysActivity@activity, SysActivity@resources.getIdentifier(
                "number_" + c,
                "drawable",
                SysActivity@activity.packageName
            ), SysActivity@findViewById(R.id.iv_jiao))
            if (index == 1) ImageUtils.loadImg(SysActivity@activity, SysActivity@resources.getIdentifier(
                "number_" + c,
                "drawable",
                SysActivity@activity.packageName
            ), SysActivity@findViewById(R.id.iv_fen))
        }
    }

    private fun showUserDetail(dataBean: SysInfoBean.DataBean, user_head: ConstraintLayout?) {
        user_head?.setOnClickListener {
            // A new dialog is built on every click while none is showing, so it always holds the
            // latest dataBean values.
            if (!userDetailDialog.isShowing) {
                val inflate = View.inflate(SysActivity@activity, R.layout.dialog_user_detail, null)
                inflate.findViewById<TextView>(R.id.tv_dialog_nickname).text = dataBean.name

                inflate.findViewById<TextView>(R.id.tv_dialog_unreceived_total_money).text="￥ "+dataBean.total_push_money.toString()

                // An empty, null or "null" star value shows as 0 P; any other value shows the
                // stored Cons.user_star_value, not the one in dataBean.
                if (dataBean!!.star_value == ""||dataBean!!.star_value == null||dataBean!!.star_value == "null"){
                    inflate.findViewById<TextView>(R.id.tv_dialog_red_pkg).text="0 P"
                }else{
                    inflate.findViewById<TextView>(R.id.tv_dialog_red_pkg).text=Cons.user_star_value.toString()+" P"
                }

                inflate.findViewById<TextView>(R.id.tv_dialog_goods_count).text=dataBean.goods_num.toString() +"件商品"
                if (!TextUtils.isEmpty(dataBean.province))inflate.findViewById<TextView>(R.id.tv_dialog_location).text=dataBean.province
                else inflate.findViewById<TextView>(R.id.tv_dialog_location).text="定位中..."
                val head_pic = dataBean.head_pic
                loadHead(head_pic, inflate.findViewById(R.id.iv_dialog_user_head))
                userDetailDialog = MyDilaog(SysActivity@activity, inflate)
                userDetailDialog.setCancelable(true)
                userDetailDialog.show()
            }
        }
    }


    private fun showThroughSuccessDialog() {
        SoundUtils.play(R.raw.answersuccess)
        intent = Intent(this, ThroughSuccessActivity::class.java)
        startActivity(intent)
        overridePendingTransition(R.anim.alpha_1_from_0, 0)
    }
}
