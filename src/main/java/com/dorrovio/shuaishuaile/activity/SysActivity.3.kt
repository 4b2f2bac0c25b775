package com.dorrovio.shuaishuaile.activity

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.bean.netbean.BaseRequest
import com.dorrovio.shuaishuaile.bean.netbean.GoodsInfoBean
import com.dorrovio.shuaishuaile.cons.Cons
import com.dorrovio.shuaishuaile.cons.ConsKey
import com.dorrovio.shuaishuaile.net.RetrofitHelper
import com.dorrovio.shuaishuaile.net.RxSchedulers
import com.dorrovio.shuaishuaile.utils.ShakeManager
import com.dorrovio.shuaishuaile.view.MyDilaog
import java.util.Timer
import org.greenrobot.eventbus.EventBus

class SysActivity : BaseActivity() {
    private var goodsId ="";
    private var answerId = 0;
    //摇一摇
    private lateinit var shakeManager:ShakeManager
    private var goodsInfo:GoodsInfoBean.DataBean ?= null

    private var timer: Timer = Timer()
    private var timer1: Timer = Timer()
    private var timer2: Timer = Timer()

    lateinit var answerDialog: MyDilaog;
    //获取奖品信息
    @SuppressLint("CheckResult")
    private fun getGoodsInfo() {
        RetrofitHelper.create().getGoodsInfo(
            Cons.token,
            "",
            goodsId
        )
            .compose(RxSchedulers.ioToMain())
            .subscribe(
                { bean ->
                    if (BaseRequest.success(bean.status)) {
                        // Assumes data holds at least one item; an empty list throws here before
                        // anything else is shown.
                        findViewById<TextView>(R.id.tv_paomadeng).text = bean.data[0].goods_name;
                        goodsInfo = bean.data[0]
                        // The lock badge only shows for a positive numeric unlock_star_value;
                        // toInt() throws on non-numeric text.
                        if(goodsInfo!!.unlock_status==1&&goodsInfo!!.unlock_star_value!=null&&goodsInfo!!.unlock_star_value.isNotEmpty()&&goodsInfo!!.unlock_star_value.toInt()>0){
                            // For unlock_star_value "5" the label reads "-5P".
                            findViewById<TextView>(R.id.tv_star_help_value).text = "-"+goodsInfo!!.unlock_star_value.toString()+"P"
                            findViewById<ImageView>(R.id.iv_lock_border).visibility = View.VISIBLE
                            findViewById<RelativeLayout>(R.id.rl_user_start_unlock).visibility = View.VISIBLE
                        }else{
                            findViewById<ImageView>(R.id.iv_lock_border).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.rl_user_start_unlock).visibility = View.GONE
                        }
                        if(goodsInfo!!.goods_type==2){
                            detailSource = 2;
                        }
                        orderId = goodsInfo!!.order_id
                        //判断他是否有答题
                        isAnswer()
                        getSysInfo()
                        updateProgress() //更新进度条
                        val shuai_num = bean.data[0].goods_shuai_num
                        val total_shuai_num = bean.data[0].points
                        // Top-three list is requested only while goods_shuai_num is below points
                        // and progress_status is neither 1 nor 2.
                        if(shuai_num<total_shuai_num && bean.data[0].progress_status != 1 && bean.data[0].progress_status != 2){
                            top3()
                        }
                        //倒计时
                        countDown()

                        //退款消息
                        if(goodsInfo!!.refund_status>0 && ConsKey.SHOW_BILL<1){
                            // SHOW_BILL is shared through ConsKey, so the bill screen opens only
                            // once while it stays at 1.
                            ConsKey.SHOW_BILL++
                            startSysBillActivity()
                        }

                        //首次进入时标记打开档案
                        if(goodsInfo!!.goods_shuai_num==0 && cont == 0 && detailSource == 1){
                            // Raising cont stops the archive page from auto-opening again on later
                            // refreshes.
                            cont++
                            openArchives = 1
                        }

                        //打开档案
                        if (openArchives == 1) {
                            // Reset before opening, since every onResume refetches and would
                            // otherwise reopen it.
                            openArchives = 0
                            startSysArchivesActivity()
                        }
                        //打开分享弹窗
                        if(openShare == 1){
                            // Same reset as openArchives, so the share dialog opens once per
                            // request.
                            openShare = 0;
                            startShareActivity("0")
                        }
                    }
                },
                { it.printStackTrace() }
            )
    }



    override fun onResume() {
        super.onResume()
        // Goods info is refetched on every resume, so the flags above are checked each time.
        getGoodsInfo()
        //开启摇一摇
        shakeManager.start()

        findViewById<LinearLayout>(R.id.ll_top3).animate().translationX(0f).start()
        findViewById<TextView>(R.id.tv_goods_barrage_1).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_goods_barrage_2).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_goods_barrage_3).visibility = View.VISIBLE

        //商品图片
        findViewById<RelativeLayout>(R.id.rl_top_3_goods_image).animate().translationX(0f).start()

        findViewById<ImageView>(R.id.iv_activity_sys_refund_log_success).animate().translationX(0f).start() //退款成功消息动画
        findViewById<ImageView>(R.id.iv_tuikuan).animate().translationX(0f).start() //退款消息显示
        if(ConsKey.AT_ONCE_PAY == 1){
            // Cleared before checking so one payment triggers only one status check.
            ConsKey.AT_ONCE_PAY = 0
            checkGoodsStatus()
        }
    }
    override fun onPause() {
        super.onPause()
        shakeManager.stop()

        // Slides the panel off by twice its width; onResume moves it back to 0.
        findViewById<LinearLayout>(R.id.ll_top3).animate().translationX(findViewById<LinearLayout>(R.id.ll_top3).width*2f).start()
        findViewById<TextView>(R.id.tv_goods_barrage_1).visibility = View.GONE
        findViewById<TextView>(R.id.tv_goods_barrage_2).visibility = View.GONE
        findViewById<TextView>(R.id.tv_goods_barrage_3).visibility = View.GONE

        //商品图片
        findViewById<RelativeLayout>(R.id.rl_top_3_goods_image).animate().translationX(findViewById<LinearLayout>(R.id.ll_top3).width*-2f).start()

        findViewById<ImageView>(R.id.iv_activity_sys_refund_log_success).animate().translationX(findViewById<LinearLayout>(R.id.ll_top3).width*2f).start() //退款成功消息动画
        findViewById<ImageView>(R.id.iv_tuikuan).animate().translationX(findViewById<LinearLayout>(R.id.ll_top3).width*2f).start() //退款消息显示
        // Leaving with an answer dialog open stops its timer and submits -1 for that question
        // before closing.
        if(answerDialog.isShowing && answerId>0){
            timeStop(timer)
            answer(-1,answerId.toString())
            answerDialog.dismiss()
        }

    }
    override fun onDestroy() {
        super.onDestroy()
        // Each Timer runs its own background thread, so all three are stopped here.
        timeStop(timer)
        timeStop(timer1)
        timeStop(timer2)
        EventBus.getDefault().unregister(this)
    }
}
