/*
 * Runs the screen for a single goods item, where the user takes paid or free turns toward a target
 * count, answers a timed question after each turn, and is locked out for a while after a wrong
 * answer. Each onResume fetches the goods record into goodsInfo. That response then drives the
 * answer-state, system-info, top-three and message requests, along with the progress and countdown
 * display. A round runs from checkGoodsStatus to shakeManagerListener, checkOwnerThrough, payInfo
 * and startPayment, then to a WeChat or Alipay order, and finally through getGame, startGame and
 * answer. State is shared through goodsInfo, isOpenShake, answerId, three Timer fields and static
 * Cons and ConsKey values, and the EventBus registration made in init is removed in onDestroy.
 */
package com.dorrovio.shuaishuaile.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Paint
import android.graphics.drawable.AnimationDrawable
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.adapter.TopicAdapter
import com.dorrovio.shuaishuaile.bean.netbean.AliPayBean
import com.dorrovio.shuaishuaile.bean.netbean.AnswerBean
import com.dorrovio.shuaishuaile.bean.netbean.BWSFriend
import com.dorrovio.shuaishuaile.bean.netbean.BaseRequest
import com.dorrovio.shuaishuaile.bean.netbean.CheckThroughBean
import com.dorrovio.shuaishuaile.bean.netbean.GoodsInfoBean
import com.dorrovio.shuaishuaile.bean.netbean.IsAnswerBean
import com.dorrovio.shuaishuaile.bean.netbean.SysInfoBean
import com.dorrovio.shuaishuaile.bean.netbean.TopicBean
import com.dorrovio.shuaishuaile.bean.netbean.WxOrderBean
import com.dorrovio.shuaishuaile.cons.Cons
import com.dorrovio.shuaishuaile.cons.ConsKey
import com.dorrovio.shuaishuaile.eventbus.ChakanMingXi
import com.dorrovio.shuaishuaile.eventbus.PayStatus
import com.dorrovio.shuaishuaile.eventbus.UserStarLog
import com.dorrovio.shuaishuaile.net.RetrofitHelper
import com.dorrovio.shuaishuaile.net.RxSchedulers
import com.dorrovio.shuaishuaile.net.SSLApi
import com.dorrovio.shuaishuaile.utils.AliPayUtils
import com.dorrovio.shuaishuaile.utils.DateTimeUtils
import com.dorrovio.shuaishuaile.utils.GestureHelper
import com.dorrovio.shuaishuaile.utils.HelpUtils
import com.dorrovio.shuaishuaile.utils.ImageUtils
import com.dorrovio.shuaishuaile.utils.OtherSdk
import com.dorrovio.shuaishuaile.utils.ShakeManager
import com.dorrovio.shuaishuaile.utils.SoundUtils
import com.dorrovio.shuaishuaile.utils.Sp
import com.dorrovio.shuaishuaile.view.MyDialog
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_sys.*
import kotlinx.android.synthetic.main.dialog_star_active.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.Timer
import kotlin.jvm.internal.Ref

/**
 * [商品交易界面]
 */
class SysActivity : BaseActivity() {
    /**
     * Counts how many times the first-visit archive opening has fired. getGoodsInfo fires it only
     * while this is 0 and then raises it, so it happens at most once per activity instance even
     * though every resume fetches the goods again.
     */
    var cont = 0
    /**
     * Gate read by startPayment: an order is placed only while this is true. getGame and lock
     * clear it, while isAnswer, a correct answer and unlock set it again.
     */
    var isOpenShake = false
    /**
     * 摇一摇
     */
    private lateinit var shakeManager: ShakeManager
    /**
     * Read from the launching intent in init before unMarkOrder compares against it. showGoodsUser
     * and showGoodsMain call toInt on it, and toOrderDetail falls back to 0 only when it is empty.
     */
    private var goodsId = ""  //商品ID
    /**
     * Defaults to 1 from the intent, and getGoodsInfo switches it to 2 for goods_type 2.
     * startSysArchivesActivity returns at once unless it is 1, so type-2 goods never open the
     * archive screen.
     */
    var detailSource: Int = 1
    /**
     * Id of the question on screen, or 0 when there is none. answer() submits only while it is
     * above 0 and zeroes it before sending, so the timeout path, an option click and onPause
     * cannot submit the same question twice.
     */
    var answerId: Int = 0
    /**
     * Timer for the answer countdown. startGame replaces it for every question, and it is stopped
     * on an option click, in onPause while a question is open, and in onDestroy.
     */
    var timer = Timer()
    /**
     * Timer for the goods countdown, replaced by countDown on each successful goods fetch.
     */
    var goodsTimer = Timer()
    /**
     * Timer for the lock countdown, replaced by countDownLock and stopped by unlock and onDestroy.
     */
    var lockTimer = Timer()
    /**
     * 1 while a getMessage request is in flight and 0 otherwise; getMessage sends nothing while it
     * is 1.
     */
    private var messageStatus = 0
    /**
     * Set to 1 by isAnswer when answer_status is 2, and reset to 0 by getGame.
     */
    var startGameCheck: Int = 0
    /**
     * init gives these dialog fields bare MyDialog instances, so isShowing and contentView can be
     * read before any real dialog exists. The show methods later replace them with dialogs built
     * from an inflated layout.
     */
    lateinit var helperUnLockSuccessDialog: MyDialog
    lateinit var freeDialog: MyDialog
    lateinit var answerDialog: MyDialog;
    private lateinit var payDialog: MyDialog
    lateinit var userDetailDialog: MyDialog
    /**
     * One-shot flags taken from the intent. getGoodsInfo consumes each one after a successful
     * fetch and resets it to 0 before opening the archive or share screen, so a later resume does
     * not open that screen again.
     */
    var openArchives = 0
    var openShare = 0
    /**
     * Starts from the intent and is overwritten with goodsInfo.order_id on each fetch.
     * updateProgress reads it to choose the settled state, and toOrderDetail passes it on.
     */
    private var orderId = 0  //订单ID
    /**
     * 货物
     * Must be set before getMessage or getSysInfo runs, because both read it with !!.
     */
    var goodsInfo: GoodsInfoBean.DataBean? = null  //商品信息
    private var rockTime: Long = 0
    private var localTime: Long = 0
    private var result: Int = 0
    private var setting: Intent? = null

    /**
     * Builds the placeholder dialogs, registers for EventBus so payResponse receives PayStatus
     * events, and reads the launch extras. goodsId must be assigned before unMarkOrder runs,
     * because that method removes this id from the stored list. No goods request starts here;
     * onResume sends the first one.
     */
    override fun init() {
        //答题dialog
        answerDialog = MyDialog(activity)
        payDialog = MyDialog(activity)
        helperUnLockSuccessDialog = MyDialog(activity)
        freeDialog = MyDialog(activity)
        userDetailDialog = MyDialog(activity)
        EventBus.getDefault().register(this)
        shakeManager = ShakeManager(activity)
        goodsId = intent.getStringExtra(ConsKey.GOODS_ID)
        unMarkOrder()
        detailSource = intent.getIntExtra(ConsKey.GOODS_DETAIL_SOURCE, 1)
        orderId = intent.getIntExtra(ConsKey.ORDER_ID, 0)
        openArchives = intent.getIntExtra(ConsKey.OPEN_ARCHIVES, 0)
        openShare = intent.getIntExtra(ConsKey.OPEN_SHARE, 0)

        // Loads the head with no picture first; setSysInfo loads the real picture into the same
        // view once system info arrives.
        loadHead(null, findViewById<ImageView>(R.id.iv_user_head_2))
        (findViewById<ImageView>(R.id.iv_search_light).background as AnimationDrawable).start()

        findViewById<TextView>(R.id.tv_paomadeng).isSelected = true
        findViewById<TextView>(R.id.tv_goods_barrage_1).isSelected = true
        findViewById<TextView>(R.id.tv_goods_barrage_2).isSelected = true
        findViewById<TextView>(R.id.tv_goods_barrage_3).isSelected = true
        // Draws the original price with a strike-through line.
        findViewById<TextView>(R.id.tv_yuanjia).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        findViewById<TextView>(R.id.tv_yuanjia).paint.isAntiAlias = true

        // Static flags are reset for each new screen. SHOW_BILL lets the refund screen open
        // automatically at most once after launch, and SUCCESS stays 0 until updateProgress sees
        // the goods reach their target.
        ConsKey.SHOW_BILL = 0
        ConsKey.SUCCESS = 0

    }

    //取消选中之前选中此商品的标记
    private fun unMarkOrder() {
        // The stored value is a "|"-joined list of goods ids. For example, "3|7|9" with goodsId
        // "7" is written back as "3|9". Because the ids pass through a LinkedHashSet, repeated ids
        // also collapse to one when the list is rewritten, and the remaining ids keep their order.
        val hashSet: LinkedHashSet<String> = LinkedHashSet()
        val markedGoodsId = Cons.is_help_goods_id()
        if (markedGoodsId != null && markedGoodsId.isNotEmpty()) {
            hashSet.addAll(markedGoodsId.split("|"))
            // indexOf on the set returns -1 when goodsId is not in the list, and then nothing is
            // written back.
            var index = hashSet.indexOf(goodsId)
            if (index != -1) {
                hashSet.remove(goodsId)
                Sp.getInstance().putString(ConsKey.IS_HELP_GOODS_ID, hashSet.joinToString("|", "", ""))
            }
        }
    }

    //帮你拆新老用户
    @SuppressLint("CheckResult", "SetTextI18n")
    private fun getNewOldRecord() {
        // Fills up to three helper slots from the response: list index 0, 1 and 2 map to
        // iv_help_top1, top2 and top3, and any entries after the third are ignored. An empty or
        // null list, or a failed status, leaves the slots as they were. updateProgress calls this
        // only while the goods have not reached the success state.
        val request = RetrofitHelper.create().get_new_old_record(Cons.token, "", goodsId, 1, 3)
        request.compose(RxSchedulers.ioToMain())
                .subscribe(Consumer<BWSFriend> {
                    if (BaseRequest.success(it.status) && it.data != null && it.data.size != 0) {
                        var data = it.data
                        for (i in 0 until data.size) {
                            if (i == 0) {
                                ImageUtils.loadCircle(activity, data[i]?.head_pic, findViewById<ImageView>(R.id.iv_help_top1))
                                findViewById<ImageView>(R.id.iv_help_top1).isSelected = true
                                findViewById<TextView>(R.id.iv_help_top1_share).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.iv_help_top1_share).text = data[i]?.help_total
                            }
                            if (i == 1) {
                                ImageUtils.loadCircle(activity, data[i]?.head_pic, findViewById<ImageView>(R.id.iv_help_top2))
                                findViewById<ImageView>(R.id.iv_help_top2).isSelected = true
                                findViewById<TextView>(R.id.iv_help_top2_share).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.iv_help_top2_share).text = data[i]?.help_total
                            }
                            if (i == 2) {
                                ImageUtils.loadCircle(activity, data[i]?.head_pic, findViewById<ImageView>(R.id.iv_help_top3))
                                findViewById<ImageView>(R.id.iv_help_top3).isSelected = true
                                findViewById<TextView>(R.id.iv_help_top3_share).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.iv_help_top3_share).text = data[i]?.help_total
                            }
                        }
                    }
                }, Consumer<Throwable> { it.printStackTrace() })
    }

    // Updates the progress display: the circle bar, the wave view, the counters and the success panel.
    @SuppressLint("SetTextI18n")
    private fun updateProgress() {
        // Reads goodsInfo with !!, so this runs only after getGoodsInfo has assigned it. The
        // circle bar gets the current count and the target points.
        cpb.setProgress(goodsInfo!!.goods_shuai_num.toFloat(), goodsInfo!!.points.toFloat())
        tv_dangqian_shuaici.text = goodsInfo!!.goods_shuai_num.toString()
        tv_zongshuaici.text = goodsInfo!!.points.toString()
        // Once the count reaches three digits (above 99), the count label is moved to a 135 dp
        // left margin and an 18 dp top margin.
        if (goodsInfo!!.goods_shuai_num > 99) {
            val params = tv_process_count.layoutParams as LinearLayout.LayoutParams
            params.setMargins(HelpUtils.dip(this, 135), HelpUtils.dip(this, 18), 0, 0)
            tv_process_count.layoutParams = params
        }

        // 根据进度计算波浪高度
        wave_view.post {
            // Runs in post so that wave_view.height has been measured. The height falls linearly
            // from the full view height toward 450 px as the count nears the target. For example,
            // with a height of 1050, 3 turns and 10 points: 1050 - 600*3/10 = 870, using integer
            // arithmetic.
            var waveHeight = 0
            if (goodsInfo!!.points > 0) {
                waveHeight = wave_view.height - (wave_view.height - 450) * goodsInfo!!.goods_shuai_num / goodsInfo!!.points
            }
            // Any computed height from 1 to 450 is raised to 450, so a non-zero wave never drops
            // below that floor. A value of 0 from zero points passes through unchanged.
            if (waveHeight in 1..450)
                waveHeight = 450
            // Reaching or passing the target sets the wave height to 0 instead of the computed
            // value.
            wave_view.waveHeight = if (goodsInfo!!.goods_shuai_num >= goodsInfo!!.points) 0 else waveHeight
        }

        if (goodsInfo != null) {
            if (goodsInfo!!.goods_shuai_num < 1) iv_tuikuan.visibility = View.GONE
            // The success state is entered when the count has reached the points, or when
            // progress_status is 1 or 2. It hides the progress, helper and barrage views and shows
            // the success panel.
            if (goodsInfo!!.goods_shuai_num >= goodsInfo!!.points
                    || goodsInfo!!.progress_status == 1
                    || goodsInfo!!.progress_status == 2) {
                // SUCCESS = 1 stops the helper request below and lets startSysArchivesActivity add
                // the bonus flag.
                ConsKey.SUCCESS = 1
                ll_2.visibility = View.GONE
                iv_tuikuan.visibility = View.GONE
                iv_activity_sys_refund_log_success.visibility = View.VISIBLE
                ll_top3.visibility = View.GONE
                tv_goods_barrage_1.visibility = View.GONE
                tv_goods_barrage_2.visibility = View.GONE
                tv_goods_barrage_3.visibility = View.GONE
                cl_goods_process.visibility = View.GONE
                ll_goods_process_pay.visibility = View.GONE
                iv_help_top1.visibility = View.GONE
                iv_help_top1_share.visibility = View.GONE
                iv_help_top2.visibility = View.GONE
                iv_help_top2_share.visibility = View.GONE
                iv_help_top3.visibility = View.GONE
                iv_help_top3_share.visibility = View.GONE
                cl_3.visibility = View.GONE
                wave_view.waveHeight = 0
                cl_3_success.visibility = View.VISIBLE
                iv_banhu_success.visibility = View.VISIBLE
                ll_goods_success_pay_count.visibility = View.VISIBLE
                ll_goods_success_money.visibility = View.VISIBLE
                tv_goods_success_commit.visibility = View.VISIBLE
                tv_goods_success_goods_point.text = goodsInfo!!.points.toString()
                tv_goods_success_commit_info.visibility = View.VISIBLE
                iv_line.visibility = View.GONE
                // Settled case: no order id and refund_status 1, 2 or 3. The money is struck
                // through, the button turns gray, and tapping it opens the bill screen.
                if (orderId < 1
                        && (goodsInfo!!.refund_status == 1 || goodsInfo!!.refund_status == 2 || goodsInfo!!.refund_status == 3)) {
                    tv_goods_success_money.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                    tv_goods_success_commit.setBackgroundResource(R.drawable.shape_1_1_1_1_bg_gray9)
                    tv_goods_success_commit.text = "已   结   算"
                    tv_goods_success_commit?.setOnClickListener {
                        startSysBillActivity()
                    }
                } else if (goodsInfo!!.progress_status == 2) {
                    tv_goods_success_info.text = "  元（已换购）"
                    tv_goods_success_commit.text = "查  看  订  单"
                    if (goodsInfo!!.goods_type == 8) {
                        tv_goods_success_commit?.setOnClickListener {
                            startSysArchivesActivity()
                        }
                    } else {
                        tv_goods_success_commit?.setOnClickListener {
                            toOrderDetail()
                        }
                    }
                } else {
                    // For free type-8 goods the labels switch to the challenge wording. The button
                    // opens the order detail for all goods in this branch.
                    if (goodsInfo!!.single_price.toFloat() == 0f) {
                        if (goodsInfo!!.goods_type == 8) {
                            tv_goods_success_goods_point_info.text = "次闯关"
                            tv_goods_success_commit.text = "提  交  领  钱"
                        }
                    }
                    tv_goods_success_commit?.setOnClickListener {
                        toOrderDetail()
                    }
                }
            }
            // Helper avatars are loaded only while the goods are still in progress.
            if (ConsKey.SUCCESS != 1)
                getNewOldRecord()
        }
    }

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
                        // Only the first element of the response list is used, both for the banner
                        // title and for goodsInfo.
                        findViewById<TextView>(R.id.tv_paomadeng).text = bean.data[0].goods_name;
                        // goodsInfo must be assigned before isAnswer, getSysInfo, updateProgress,
                        // top3 and countDown below, because each of them reads it with !!.
                        goodsInfo = bean.data[0]
                        // The star-unlock button and lock border appear only when unlock_status is
                        // 1 and unlock_star_value is non-empty text that parses to a positive
                        // integer. For example, "5" is shown as "-5P". Any other case hides both
                        // views.
                        if(goodsInfo!!.unlock_status==1&&goodsInfo!!.unlock_star_value!=null&&goodsInfo!!.unlock_star_value.isNotEmpty()&&goodsInfo!!.unlock_star_value.toInt()>0){
                            findViewById<TextView>(R.id.tv_star_help_value).text = "-"+goodsInfo!!.unlock_star_value.toString()+"P"
                            findViewById<ImageView>(R.id.iv_lock_border).visibility = View.VISIBLE
                            findViewById<RelativeLayout>(R.id.rl_user_start_unlock).visibility = View.VISIBLE
                        }else{
                            findViewById<ImageView>(R.id.iv_lock_border).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.rl_user_start_unlock).visibility = View.GONE
                        }
                        // Type-2 goods switch detailSource to 2, which blocks the archive screen
                        // for the rest of this activity.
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
                        // The top-three request runs only while the count is below the target and
                        // progress_status is neither 1 nor 2, which matches the cases where
                        // updateProgress keeps the progress views.
                        if(shuai_num<total_shuai_num && bean.data[0].progress_status != 1 && bean.data[0].progress_status != 2){
                            top3()
                        }
                        //倒计时
                        countDown()

                        //退款消息
                        if(goodsInfo!!.refund_status>0 && ConsKey.SHOW_BILL<1){
                            ConsKey.SHOW_BILL++
                            startSysBillActivity()
                        }

                        //首次进入时标记打开档案
                        if(goodsInfo!!.goods_shuai_num==0 && cont == 0 && detailSource == 1){
                            cont++
                            openArchives = 1
                        }

                        //打开档案
                        if (openArchives == 1) {
                            openArchives = 0
                            startSysArchivesActivity()
                        }
                        //打开分享弹窗
                        if(openShare == 1){
                            openShare = 0;
                            startShareActivity("0")
                        }
                    }
                },
                { it.printStackTrace() }
            )
    }



    /**
     * Every resume fetches the goods again and starts the shake manager. The views that onPause
     * slid off screen are animated back to translation 0, and the barrages are shown again.
     */
    override fun onResume() {
        super.onResume()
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
        // AT_ONCE_PAY is a static one-shot flag. It is cleared before checkGoodsStatus runs, so
        // the round it starts fires once per setting.
        if(ConsKey.AT_ONCE_PAY == 1){
            ConsKey.AT_ONCE_PAY = 0
            checkGoodsStatus()
        }
    }
    override fun onPause() {
        super.onPause()
        shakeManager.stop()

        // Slides the top-three strip, the refund icons and (leftward) the goods image off screen
        // by twice the width of ll_top3. onResume brings them back to 0.
        findViewById<LinearLayout>(R.id.ll_top3).animate().translationX(findViewById<LinearLayout>(R.id.ll_top3).width*2f).start()
        findViewById<TextView>(R.id.tv_goods_barrage_1).visibility = View.GONE
        findViewById<TextView>(R.id.tv_goods_barrage_2).visibility = View.GONE
        findViewById<TextView>(R.id.tv_goods_barrage_3).visibility = View.GONE

        //商品图片
        findViewById<RelativeLayout>(R.id.rl_top_3_goods_image).animate().translationX(findViewById<LinearLayout>(R.id.ll_top3).width*-2f).start()

        findViewById<ImageView>(R.id.iv_activity_sys_refund_log_success).animate().translationX(findViewById<LinearLayout>(R.id.ll_top3).width*2f).start() //退款成功消息动画
        findViewById<ImageView>(R.id.iv_tuikuan).animate().translationX(findViewById<LinearLayout>(R.id.ll_top3).width*2f).start() //退款消息显示
        // Leaving the screen while a question is open stops its timer, submits -1 as the option
        // for that question, and closes the dialog. The answerId check skips this when the
        // question was already answered.
        if(answerDialog.isShowing && answerId>0){
            timeStop(timer)
            answer(-1,answerId.toString())
            answerDialog.dismiss()
        }

    }
    /**
     * Stops all three timers and removes the EventBus registration made in init.
     */
    override fun onDestroy() {
        super.onDestroy()
        timeStop(timer)
        timeStop(goodsTimer)
        timeStop(lockTimer)
        EventBus.getDefault().unregister(this)
    }

    /**
     * Each returned message gets its own bottom dialog, so several messages stack as separate
     * dialogs. The messageStatus guard keeps a second call from sending another request while one
     * is pending.
     */
    @SuppressLint("CheckResult")
    private fun getMessage() {
        // Only one message request at a time; reset to 0 once the response is handled
        if (messageStatus == 0) {
            messageStatus = 1
            RetrofitHelper.create()
                    .getMessage(Cons.token, 1, 20, goodsInfo!!.id)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(Consumer {
                        if (it.status == BaseRequest.SUCCESS && it.data != null && it.data!!.size > 0) {
                            for (i in 0 until it.data!!.size) {
                                val view = View.inflate(activity, R.layout.activity_message, null)
                                val tvTime = view.findViewById<TextView>(R.id.iv_message_time)
                                tvTime.text = DateTimeUtils.dateTimeToString(it.data!![i].create_time.toLong())
                                // unlock_or_answer selects the text. 0 is a lock that timed out, 1
                                // is a helper's unlock with its success or failure, and 2 is a
                                // helper's pay turn showing current_num with a free-order or lock
                                // result. Any other value leaves the layout's own text.
                                when (it.data!![i].unlock_or_answer) {
                                    0 -> {
                                        ImageUtils.loadCircle(activity, R.drawable.ic_time_out, view.findViewById(R.id.iv_help_user_pic))
                                        val tvContent = view.findViewById<TextView>(R.id.tv_message_content)
                                        tvContent.text = "锁定时间到！"
                                        val tvBlue = view.findViewById<TextView>(R.id.tv_message_blue_2)
                                        tvBlue.text = "您已经解锁"
                                    }
                                    1 -> {
                                        ImageUtils.loadCircle(activity, it.data!![i].head_pic, view.findViewById(R.id.iv_help_user_pic))
                                        val tvContent = view.findViewById<TextView>(R.id.tv_message_content)
                                        tvContent.text = it.data!![i].help_user_name
                                        val tvBlue = view.findViewById<TextView>(R.id.tv_message_blue_2)
                                        tvBlue.text = "帮解锁"
                                        if (it.data!![i].help_result == 1) {
                                            val tvRed = view.findViewById<TextView>(R.id.tv_message_red_1)
                                            tvRed.text = "成功"
                                        } else {
                                            val tvRed = view.findViewById<TextView>(R.id.tv_message_red_1)
                                            tvRed.text = "失败"
                                        }
                                    }
                                    2 -> {
                                        ImageUtils.loadCircle(activity, it.data!![i].head_pic, view.findViewById(R.id.iv_help_user_pic))
                                        val tvContent = view.findViewById<TextView>(R.id.tv_message_content)
                                        tvContent.text = it.data!![i].help_user_name
                                        val tvBlue = view.findViewById<TextView>(R.id.tv_message_blue_1)
                                        tvBlue.text = "帮甩付第"
                                        val tvYellow = view.findViewById<TextView>(R.id.tv_message_yellow_1)
                                        tvYellow.text = it.data!![i].current_num.toString()
                                        if (it.data!![i].help_result == 1) {
                                            val tvBlue3 = view.findViewById<TextView>(R.id.tv_message_blue_3)
                                            tvBlue3.text = "成功"
                                            val tvRed = view.findViewById<TextView>(R.id.tv_message_red_1)
                                            tvRed.text = "免单"
                                        } else {
                                            val tvBlue3 = view.findViewById<TextView>(R.id.tv_message_blue_3)
                                            tvBlue3.text = "失败"
                                            val tvRed = view.findViewById<TextView>(R.id.tv_message_red_1)
                                            tvRed.text = "锁定"
                                        }
                                    }
                                }
                                val dialog = MyDialog(activity, view, Gravity.BOTTOM, 1)
                                val layoutParams = dialog.window.attributes
                                // Each later dialog sits 5 units higher: message 0 at y = 10,
                                // message 2 at y = 20.
                                layoutParams.y = 10 + i * 5
                                dialog.setCancelable(true)
                                GestureHelper().gestureListener(view, SysActivityGetMessageGestureListener(view, dialog))
                                dialog.show()
                            }
                        }
                        // Clears the in-flight flag once a response has been handled, whatever its
                        // content.
                        messageStatus = 0
                    }, Consumer<Throwable> { it.printStackTrace() })
        }
    }

    @SuppressLint("CheckResult")
    private fun getSysInfo() {
        // Uses goodsInfo!!.id, so it runs only after a goods fetch. The response updates the
        // static luck_money and quick_finish values that shakeManagerListener uses to choose its
        // path, then fills the views through setSysInfo.
        RetrofitHelper.create().getSysInfo(Cons.token, "", goodsInfo!!.id.toString())
                .compose(RxSchedulers.ioToMain())
                .subscribe(Consumer {
                    if (it.status == BaseRequest.SUCCESS) {
                        if (it.data != null) {
                            // luck_money is normalised to the exact string "0" whenever it is
                            // empty or not above zero. For example, "0.00" becomes "0".
                            // shakeManagerListener compares against "0" to decide between
                            // checkOwnerThrough and activeBigMoney.
                            if (it.data!!.luck_money.isNotEmpty()) {
                                if (it.data!!.luck_money.toDouble() > 0) {
                                    Cons.luck_money = it.data!!.luck_money
                                } else {
                                    Cons.luck_money = "0"
                                }
                            } else {
                                Cons.luck_money = "0"
                            }
                            // quick_finish is stored for shakeManagerListener, payResponse and the
                            // zero-price order paths, where 1 leads to the one-to-end dialog and
                            // skips the question.
                            Cons.quick_finish = it.data!!.quick_finish
                            setSysInfo(it)
                        }
                    }
                }, Consumer<Throwable> { it.printStackTrace() })
    }

    @SuppressLint("SetTextI18n")
    private fun setSysInfo(it: SysInfoBean) {
        // Loads the same head picture into the in-progress avatar and the success avatar.
        loadHead(it.data!!.head_pic, findViewById(R.id.iv_user_head_2))
        loadHead(it.data!!.head_pic, findViewById(R.id.iv_user_head_2_success))

        ImageUtils.loadImg(activity, it.data!!.image_big, findViewById(R.id.iv_bg_1))
        ImageUtils.loadRound(activity, it.data!!.image_small, findViewById(R.id.iv_start_goods_small_image), 25)
        (findViewById<TextView>(R.id.tv_yuanjia)).text = "拼团价:" + it.data!!.market_price + "元"
        (findViewById<TextView>(R.id.tv_goods_lave)).text = "仅 剩 余 " + it.data!!.current_stock + " 件 "
        (findViewById<TextView>(R.id.tv_person_total)).text = it.data!!.person_num.toString() + "人"
        // Checks in order: a positive star_value is shown as a gain, otherwise a positive
        // active_star_value is shown as a cost, and otherwise the star label is hidden and the
        // sale row's padding is reduced to 4 dp.
        when {
            goodsInfo!!.star_value > 0 -> {
                findViewById<TextView>(R.id.tv_goods_star_value).text = " +" + goodsInfo!!.star_value + "P"
                findViewById<TextView>(R.id.tv_goods_star_value).setTextColor(activity.resources.getColor(R.color.yellow8))
            }
            goodsInfo!!.active_star_value > 0 -> {
                findViewById<TextView>(R.id.tv_goods_star_value).text = " -" + goodsInfo!!.active_star_value + "P"
                findViewById<TextView>(R.id.tv_goods_star_value).setTextColor(activity.resources.getColor(R.color.yellow14))
            }
            else -> {
                findViewById<TextView>(R.id.tv_goods_star_value).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_goods_sale_info).setPadding(0, HelpUtils.dip(this, 4), 0, HelpUtils.dip(this, 4))
            }
        }
        // Empty or negative ling_money is shown as "0.00"; any other value is shown as sent.
        if (it.data!!.ling_money.isNotEmpty() && !(it.data!!.ling_money.toDouble() < 0)) {
            (findViewById<TextView>(R.id.tv_goods_success_money)).text = it.data!!.ling_money
        } else {
            (findViewById<TextView>(R.id.tv_goods_success_money)).text = "0.00"
        }

        // The digit images are drawn only while refund_status is 0. A positive ling_money goes
        // through Double.toString, so "12.50" arrives at setFreeMoney as "12.5".
        if (it.data!!.refund_status == 0) {
            if (it.data!!.ling_money.isNotEmpty() && it.data!!.ling_money.toDouble() > 0) {
                setFreeMoney(Math.abs(it.data!!.ling_money.toDouble()).toString())
            } else {
                setFreeMoney("0.00")
            }
        }

        // The same user-detail click handler is attached to the in-progress panel and the success
        // panel.
        showUserDetail(it.data!!, findViewById(R.id.cl_3))

        showUserDetail(it.data!!, findViewById(R.id.cl_3_success))
    }

    @SuppressLint("CheckResult")
    fun getGame(answer_status: Int) {
        // Clears startGameCheck and isOpenShake before the request, so startPayment stays blocked
        // until answer() sets isOpenShake again. answer_status is passed through as given;
        // payResponse and the order paths send 2.
        startGameCheck = 0
        isOpenShake = false
        val request = RetrofitHelper.create().getGame(Cons.token, "",
            goodsInfo!!.id.toString(), answer_status)
        request.compose(RxSchedulers.ioToMain()).subscribe({
            // THROUGH_ID is stored so answer() and starUnlock can send it with their requests.
            Cons.THROUGH_ID = it.data.through_id
            startGame(it)
        },{
            it.printStackTrace()
            // On a network error only a toast is shown; no question is opened and isOpenShake
            // stays false.
            showToast("获取题目失败,网络错误")
        })
    }

    private fun startGame(topic: TopicBean) {
        // The question dialog is built from dialog_topic only once, when the init placeholder
        // still has no content view. Later questions reuse it and only replace the text and
        // adapter.
        if (answerDialog.contentView==null){
            val inflate = View.inflate(activity,R.layout.dialog_topic,null)
            answerDialog = MyDialog(activity, inflate)
            answerDialog.setCancelable(false)
        }
                answerDialog.contentView.findViewById<TextView>(R.id.tv_topic).setText(topic.data.problem)
                val adapter = TopicAdapter(R.layout.item_topic, topic.data.answer)
                answerDialog.contentView.findViewById<RecyclerView>(R.id.rv_topic).layoutManager = LinearLayoutManager(activity)
                answerDialog.contentView.findViewById<RecyclerView>(R.id.rv_topic).adapter = adapter
                // A non-zero answerId arms answer() for this question.
                answerId = topic.data.id
        // The countdown value is kept in an IntRef so the timer task and the click handler share
        // one mutable counter, starting at 9.
        val time = Ref.IntRef()
        time.element = 9
        timer = Timer()
        // ticks once a second; when the countdown runs out the question is answered without a choice
        val task = SysActivityStartGameTask(this, time, topic)
                timer.schedule(task, 0, 1000)
                // Tapping an option sets the shared counter to -2, closes the dialog, cancels the
                // task and the timer, and submits the tapped position as the option.
                adapter.setOnItemClickListener { _, _, position ->
                    time.element = -2
                    answerDialog.dismiss()
                    task.cancel()
                    timeStop(timer)
                    answer(position, topic.data.id.toString())
                }
        answerDialog.show()
    }



    @SuppressLint("CheckResult")
    fun answer(option: Int, topicId: String) {
        // Only one submission per question gets through: answerId is zeroed before the request,
        // and onPause and the timer reach this method with the same guard.
        if (answerId > 0) {
            answerId = 0
            val api: SSLApi = RetrofitHelper.create()
            val request = api.answer(
                Cons.token,
                option.toString(),
                topicId,
                Cons.orderNumber,
                Cons.THROUGH_ID
            )
            // The server's info text is shown for every response. Any status other than SUCCESS is
            // treated as a wrong answer.
            request.compose(RxSchedulers.ioToMain()).subscribe({ answerbean: AnswerBean ->
                showToast(answerbean.info)
                when (answerbean.status) {
                    BaseRequest.SUCCESS -> {
                        isOpenShake = true
                        // Free goods (single price at or below 0) open the challenge-success
                        // screen. Paid goods show the refund money and rank from the response.
                        if (goodsInfo!!.single_price.toFloat() <= 0) {
                            showToast("闯关成功")
                            showThroughSuccessDialog()
                        } else {
                            showFreeMoneyDialog(answerbean.data.refund_money, answerbean.data.sort_num)
                        }
                    }
                    else -> {
                        isOpenShake = false
                        SoundUtils.play(R.raw.error)
                        // lock_time comes back in seconds and is scaled by ONE_SECOND_MILLISECOND
                        // into a millisecond end time for lock().
                        lock(answerbean.data.lock_time.toLong() * Cons.ONE_SECOND_MILLISECOND)
                    }
                }
                // System info is requested again after every answer, so luck_money and
                // quick_finish are up to date for the next shake.
                getSysInfo()
            }, { it.printStackTrace() })
        }
    }



    private fun setFreeMoney(ling_money: String) {
        // The text is split at the decimal point: arr[0] holds the whole units and arr[1] the
        // fraction. For example, "123.45" gives "123" and "45".
        val arr = ling_money.split(".")
        val integer = arr[0]
        val decimal = arr[1]
        // integer digits are taken from the ones place upwards
        integer.reversed().toCharArray().forEachIndexed { index, c ->
            if (index == 0) ImageUtils.loadImg(activity, resources.getIdentifier(
                "number_" + c,
                "drawable",
                activity.packageName
            ), findViewById(R.id.iv_yuan))
            if (index == 1) {
                findViewById<ImageView>(R.id.iv_shi).visibility = View.VISIBLE
                ImageUtils.loadImg(activity, resources.getIdentifier(
                "number_" + c,
                "drawable",
                activity.packageName
            ), findViewById(R.id.iv_shi))
            }
            if (index == 2) {
                findViewById<ImageView>(R.id.iv_bai).visibility = View.VISIBLE
                ImageUtils.loadImg(activity, resources.getIdentifier(
                "number_" + c,
                "drawable",
                activity.packageName
            ), findViewById(R.id.iv_bai))
            }
        }
        // The first two fraction digits go to iv_jiao and iv_fen. With "45", 4 goes to iv_jiao and
        // 5 to iv_fen, and with "5" only iv_jiao is updated.
        decimal.toCharArray().forEachIndexed { index, c ->
            if (index == 0) ImageUtils.loadImg(activity, resources.getIdentifier(
                "number_" + c,
                "drawable",
                activity.packageName
            ), findViewById(R.id.iv_jiao))
            if (index == 1) ImageUtils.loadImg(activity, resources.getIdentifier(
                "number_" + c,
                "drawable",
                activity.packageName
            ), findViewById(R.id.iv_fen))
        }
    }

    /**
     * Attaches a click handler to the given panel. Each click while no detail dialog is showing
     * builds a new dialog from dataBean, so a second tap cannot stack another copy.
     */
    private fun showUserDetail(dataBean: SysInfoBean.DataBean, user_head: ConstraintLayout?) {
        user_head?.setOnClickListener {
            if (!userDetailDialog.isShowing) {
                val inflate = View.inflate(activity, R.layout.dialog_user_detail, null)
                inflate.findViewById<TextView>(R.id.tv_dialog_nickname).text = dataBean.name

                inflate.findViewById<TextView>(R.id.tv_dialog_unreceived_total_money).text="￥ "+dataBean.total_push_money.toString()

                // An empty, null or literal "null" star_value shows "0 P". Otherwise the dialog
                // shows the global Cons.user_star_value rather than the bean's own field.
                if (dataBean.star_value == ""||dataBean.star_value == null||dataBean.star_value == "null"){
                    inflate.findViewById<TextView>(R.id.tv_dialog_red_pkg).text="0 P"
                }else{
                    inflate.findViewById<TextView>(R.id.tv_dialog_red_pkg).text=Cons.user_star_value.toString()+" P"
                }

                inflate.findViewById<TextView>(R.id.tv_dialog_goods_count).text=dataBean.goods_num.toString() +"件商品"
                // An empty province shows the locating placeholder text.
                if (!TextUtils.isEmpty(dataBean.province))inflate.findViewById<TextView>(R.id.tv_dialog_location).text=dataBean.province
                else inflate.findViewById<TextView>(R.id.tv_dialog_location).text="定位中..."
                val head_pic = dataBean.head_pic
                loadHead(head_pic, inflate.findViewById(R.id.iv_dialog_user_head))
                userDetailDialog = MyDialog(activity, inflate)
                userDetailDialog.setCancelable(true)
                userDetailDialog.show()
            }
        }
    }


    /**
     * Assigning intent replaces the activity's own intent through setIntent. init has already read
     * the launch extras, so later code that reads intent sees this new one.
     */
    private fun showThroughSuccessDialog() {
        SoundUtils.play(R.raw.answersuccess)
        intent = Intent(this, ThroughSuccessActivity::class.java)
        startActivity(intent)
        overridePendingTransition(R.anim.alpha_1_from_0, 0)
    }

    @SuppressLint("CheckResult")
    private fun top3() {
        // Fills up to three avatar and barrage slots from list indexes 0, 1 and 2. Each filled
        // avatar opens the goods-user screen, and an empty or short list leaves the remaining
        // slots as they were.
        RetrofitHelper.create().topThree(Cons.token, goodsInfo!!.id.toString())
            .compose(RxSchedulers.ioToMain())
            .subscribe(Consumer {
                if (it.data != null) {
                    if (it.data!!.size > 0) {
                        findViewById<ImageView>(R.id.iv_goods_activity_top1).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_goods_barrage_1).text =
                            "          ${it.data!![0].scrolling_tips}"
                        ImageUtils.loadCircle(
                            activity,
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
                            activity,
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
                            activity,
                            it.data!![2]?.head_pic,
                            findViewById<ImageView>(R.id.iv_goods_activity_top3)
                        )
                        setTopOnClick(findViewById<ImageView>(R.id.iv_goods_activity_top3))
                    }
                }
            }, top3ErrorHandler)

    }

    /**
     * Errors are only printed; the slots keep their previous content.
     */
    private val top3ErrorHandler = Consumer<Throwable> {
            it.printStackTrace()
    }

    private fun setTopOnClick(iv_goods_activity_top: ImageView?) {
        iv_goods_activity_top?.setOnClickListener {
            showGoodsUser()
        }
    }

    /**
     * freeDialog is shared by this method, showOnceToEndDialog and showLuckMoneyDialog. Each one
     * checks isShowing on the shared field first, so only one of the three dialogs is open at a
     * time.
     */
    private fun showFreeMoneyDialog(refund_money: String?, sort_num: String?) {
        if (!freeDialog.isShowing) {
            SoundUtils.play(R.raw.hong)
            val inflate =
                View.inflate(activity, R.layout.dialog_free_money, null)
            freeDialog = MyDialog(activity, inflate)
            freeDialog.setCancelable(false)
            freeDialog.contentView?.run {
                findViewById<ImageView?>(R.id.iv_exit)?.setOnClickListener {
                    freeDialog.dismiss()
                }
            }
            freeDialog.contentView?.run {
                findViewById<TextView?>(R.id.tv_chakanmingxi)?.setOnClickListener {
                    // The details link raises SHOW_PUSH_INFO, posts ChakanMingXi on EventBus, and
                    // closes this screen.
                    ConsKey.SHOW_PUSH_INFO = 1
                    EventBus.getDefault().post(ChakanMingXi())
                    finish()
                }
            }
            // Empty or null values leave the layout's default text in place.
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

    /**
     * Shown when quick_finish is 1. Its bottom button continues the round through
     * checkOwnerThrough and then closes the dialog.
     */
    private fun showOnceToEndDialog() {
        if (!freeDialog.isShowing) {
            val inflate =
                View.inflate(activity, R.layout.dialog_once_to_end, null)
            freeDialog = MyDialog(activity, inflate)
            freeDialog.setCancelable(false)
            freeDialog.contentView!!.findViewById<LinearLayout?>(R.id.ll_to_end_gift_bottom)
                ?.setOnClickListener {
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
                View.inflate(activity, R.layout.dialog_good_luck, null)

            freeDialog = MyDialog(activity, inflate, Gravity.CENTER, 2)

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

            // Unlike showFreeMoneyDialog, an empty or null amount is shown as "0.00" here rather
            // than leaving the layout text.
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
        // Shows the stored luck_money in the luck dialog together with the rank from the response.
        RetrofitHelper.create().activeBigMoney(Cons.token, "", goodsId)
            .compose(RxSchedulers.ioToMain())
            .subscribe(Consumer {
                if (it.status == BaseRequest.SUCCESS) {
                    if (it.data != null) {
                        //打开大奖弹出层
                        showLuckMoneyDialog(Cons.luck_money, it.data!!.sort_num!!)
                        // Resetting luck_money to "0" makes the next shake go through
                        // checkOwnerThrough instead of coming back here.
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
        // Sets the lock and shake state for the current goods. Each branch returns early, so only
        // one of them applies: a lock time, then answer_status 2, then answer_status 3, then the
        // default.
        RetrofitHelper.create().isAnswer(Cons.token, goodsInfo!!.id.toString())
            .compose(RxSchedulers.ioToMain())
            .subscribe(Consumer {
                // A non-empty lock_time in seconds is compared with the clock. For example, a lock
                // time 30 s in the future locks the screen, and a past one just enables payment.
                // Messages are fetched either way.
                if (it.data != null && !TextUtils.isEmpty(it.data!!.lock_time)) {
                    val lockTimeStamp = it.data!!.lock_time.toLong() * Cons.ONE_SECOND_MILLISECOND
                    if (lockTimeStamp > System.currentTimeMillis()) {
                        Cons.THROUGH_ID = it.data!!.through_id
                        lock(lockTimeStamp)
                    } else {
                        //没有锁定就可以玩了
                        isOpenShake = true
                    }

                    getMessage()
                    return@Consumer
                }

                // answer_status 2 only records startGameCheck = 1. It neither enables payment nor
                // fetches messages.
                if (it.data != null && it.data!!.answer_status == 2) {
                    startGameCheck = 1
                    return@Consumer
                }

                // answer_status 3 means a helper unlocked the user. The dialog shows who helped
                // and when, then unlock() refreshes the screen.
                if (it.data != null && it.data!!.answer_status == 3) {
                    showUnlockSuccessDialog(it)
                    isOpenShake = true
                    getMessage()
                    return@Consumer
                }

                // With no lock and no special status, payment is enabled and messages are fetched.
                isOpenShake = true
                getMessage()
            }, isAnswerErrorHandler)
    }

    private val isAnswerErrorHandler = Consumer<Throwable> {
            it.printStackTrace()
    }

    /**
     * help_time is passed to DateTimeUtils as a number for display, and the sound plays before the
     * dialog is shown. unlock() runs right after, which stops the lock timer and fetches the goods
     * again.
     */
    private fun showUnlockSuccessDialog(it: IsAnswerBean) {
        val dialog = View.inflate(activity, R.layout.dialog_unlock_success, null)
        dialog.findViewById<TextView>(R.id.tv_unlock_success_time).text = DateTimeUtils.dateTimeToString(it.data.help_time.toLong())
        dialog.findViewById<TextView>(R.id.tv_unlock_success_user_name).text = it.data.user_name
        ImageUtils.loadCircle(activity, it.data.head_pic, dialog.findViewById<ImageView>(R.id.iv_unlock_success_user_head_pic))
        helperUnLockSuccessDialog = MyDialog(activity, dialog)
        helperUnLockSuccessDialog.setCancelable(true)
        SoundUtils.play(R.raw.success)
        helperUnLockSuccessDialog.show()
        unlock()
    }
    
    /**
     * Covers the screen with the lock layout, hides the refund icon, and hides ll_2 and ll_top3.
     */
    private fun lock(lockTime: Long) {
        // isOpenShake stays false while the lock screen is up, and unlock sets it back to true.
        isOpenShake = false
        findViewById<ConstraintLayout>(R.id.rl_lock).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_tuikuan).visibility = View.GONE
        ImageUtils.loadImg(activity, R.mipmap.my_share, findViewById<ImageView>(R.id.iv_share_img))
        goneOrVisibility(false)
        // When the goods end before the lock does, the user cannot come back in time. The "out"
        // message replaces the lock countdown and the share image; otherwise the countdown runs to
        // lockTime.
        if (goodsInfo!!.end_time.toLong() * Cons.ONE_SECOND_MILLISECOND < lockTime) {
            findViewById<LinearLayout>(R.id.ll_lock_out).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_lock_out_info).text = "您已出局，解锁复活"
            findViewById<ImageView>(R.id.iv_share_img).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_lock_info).visibility = View.GONE
        } else {
            countDownLock(lockTime)
        }
        
    }
    
    /**
     * Ends a lock: stops its timer, fetches messages and goods again, enables payment, and
     * restores the views that lock() hid. It is called after a helper unlock or a star unlock.
     */
    fun unlock() {
        timeStop(lockTimer)
        
        getMessage()
        getGoodsInfo()
        isOpenShake = true
        findViewById<ConstraintLayout>(R.id.rl_lock).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_tuikuan).visibility = View.VISIBLE
        goneOrVisibility(true)
    }
    
    /**
     * true shows ll_2 and ll_top3 and false hides them; lock and unlock are the callers.
     */
    private fun goneOrVisibility(isVisibility: Boolean) {
        if (isVisibility) {
            findViewById<LinearLayout>(R.id.ll_2).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_top3).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.ll_top3).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_2).visibility = View.GONE
        }
    }
    
    //    支付结果回调
    @Subscribe
    fun payResponse(payStatus: PayStatus) {
        // Called through EventBus with the payment result. A success starts the next question only
        // when more than one turn is left and quick_finish is 0. For example, with 10 points and 8
        // turns done, restNum is 2 and getGame(2) runs; with 9 turns done it is 1 and nothing more
        // happens here.
        if (payStatus.status == PayStatus.Status.SUCCESS) {
            val restNum = goodsInfo!!.points - goodsInfo!!.goods_shuai_num
            if (restNum > 1) {
//                    还有余地数量
                if (Cons.quick_finish == 0) {
                    showToast("支付成功，立即闯关")
                    getGame(2)
//                        关卡激活星光排行榜
                    if (goodsInfo!!.active_star_value > 0) {
                        if (goodsInfo!!.active_star_user == 0)
                        //                              活动激活星光属于自己，更新星光排行榜
                        {
                            Cons.user_star_value -= goodsInfo!!.active_star_value
                            Sp.getInstance().putString(ConsKey.IS_UPDATE_STAR_VALUE, "1")
                        }
                    }
                }
            }
        } else {
            showToast("支付失败")
        }
    }
    
    /**
     * Decides whether to show the pay notice before startPayment. While PAY_NO_REMIND is above 0
     * the notice is skipped and the counter is lowered by one.
     */
    private fun payInfo() {
        if (ConsKey.PAY_NO_REMIND < 1) {
            // A free goods item with exactly one turn left goes straight to startPayment. For
            // example, 10 points with 9 done leaves 10 - 9 = 1.
            if (goodsInfo!!.single_price.toFloat() == 0f) {
                //              需要支付金额为0
                if (goodsInfo!!.points - goodsInfo!!.goods_shuai_num == 1) {
                    //                  如果已经是最后一闯，则放行支付
                    startPayment()
                    return
                }
            }
            
            
            //            提示需要支付Dialog
            if (!payDialog.isShowing) {
                // The dialog is rebuilt each time it is needed; the isShowing check keeps a second
                // one from opening over it.
                var dialog = View.inflate(activity, R.layout.dialog_shuaifuxuzhi, null)
                payDialog = MyDialog(activity, dialog)
                // Shows the number the next turn will have, which is the current count plus 1.
                payDialog.contentView.findViewById<TextView>(R.id.tv_pay_info_2).text =
                        goodsInfo!!.goods_shuai_num.plus(1).toString() + " "
                // Free goods show question wording and hide the pay notice and web page. Paid
                // goods show the price on the confirm button and load the page that matches
                // Cons.payment_type: 1 or any other value.
                if (goodsInfo!!.single_price.toFloat() == 0f) {
                    payDialog.contentView.findViewById<TextView>(R.id.tv_dialog_pay_num_info).text = "次答题"
                    payDialog.contentView.findViewById<TextView>(R.id.tv_confirm).text = "立 即 答 题"
                    payDialog.contentView.findViewById<LinearLayout>(R.id.ll_pay_info_tip).visibility = View.GONE
                    payDialog.contentView.findViewById<WebView>(R.id.wv_pay_info).visibility = View.GONE
                } else {
                    payDialog.contentView.findViewById<TextView>(R.id.tv_dialog_pay_num_info).text = "次甩付"
                    payDialog.contentView.findViewById<TextView>(R.id.tv_confirm).text = "确 认 付 款（ ${goodsInfo!!.single_price}元 ）"
                    payDialog.contentView.findViewById<LinearLayout>(R.id.ll_pay_info_tip).visibility = View.VISIBLE
                    payDialog.contentView.findViewById<WebView>(R.id.wv_pay_info).visibility = View.VISIBLE
                    if (Cons.payment_type == 1) {
                        payDialog.contentView.findViewById<WebView>(R.id.wv_pay_info).loadUrl("http://s.paynotice.example/wx_pay_notice.html")
                    } else {
                        payDialog.contentView.findViewById<WebView>(R.id.wv_pay_info).loadUrl("http://s.paynotice.example/ali_pay_notice.html")
                    }
                    
                }
                // The checkbox toggles CHECK_STATUS and PAY_NO_REMIND together. Checking sets the
                // counter to 6, so the next six payInfo calls skip the notice (6 down to 0) and
                // the seventh shows it again.
                payDialog.contentView.findViewById<TextView>(R.id.tv_check_info)?.setOnClickListener {
                    if (ConsKey.CHECK_STATUS == 0) {
                        payDialog.contentView.findViewById<TextView>(R.id.tv_check_info).setCompoundDrawablesWithIntrinsicBounds(activity.getDrawable(R.drawable.ic_dui_gou_round_dui), null, null, null)
                        ConsKey.CHECK_STATUS = 1
                        ConsKey.PAY_NO_REMIND = 6
                    } else {
                        payDialog.contentView.findViewById<TextView>(R.id.tv_check_info).setCompoundDrawablesWithIntrinsicBounds(activity.getDrawable(R.drawable.ic_dui_gou_round), null, null, null)
                        ConsKey.CHECK_STATUS = 0
                        ConsKey.PAY_NO_REMIND = 0
                    }
                }
                // Confirming closes the notice and places the order through startPayment, which
                // still checks isOpenShake.
                payDialog.contentView.findViewById<TextView>(R.id.tv_confirm)?.setOnClickListener {
                    payDialog?.dismiss()
                    startPayment()
                }
                // Every new notice starts unchecked, whatever the previous dialog left in
                // CHECK_STATUS.
                ConsKey.CHECK_STATUS = 0
                payDialog.contentView.findViewById<TextView>(R.id.tv_check_info).setCompoundDrawablesWithIntrinsicBounds(activity.getDrawable(R.drawable.ic_dui_gou_round), null, null, null)
                payDialog.show()
            }
        } else {
            // Each skipped notice lowers the counter by one before the order is placed.
            ConsKey.PAY_NO_REMIND--
            startPayment()
        }
    }

    /**
     * Wires the screen's clicks and gestures. Most avatar and share views open the share screen
     * with type "0", the refund views open the bill screen, and the lock panel's share view uses
     * type "1".
     */
    override fun setListener() {

        findViewById<LinearLayout>(R.id.ll_top3)?.setOnClickListener {
            showGoodsUser()
        }

        findViewById<ImageView>(R.id.iv_help_top1)?.setOnClickListener {
            startShareActivity("0")
        }
        findViewById<ImageView>(R.id.iv_help_top2)?.setOnClickListener {
            startShareActivity("0")
        }
        findViewById<ImageView>(R.id.iv_help_top3)?.setOnClickListener {
            startShareActivity("0")
        }

        findViewById<TextView>(R.id.iv_help_top1_share)?.setOnClickListener {
            startShareActivity("0")
        }
        findViewById<TextView>(R.id.iv_help_top2_share)?.setOnClickListener {
            startShareActivity("0")
        }
        findViewById<TextView>(R.id.iv_help_top3_share)?.setOnClickListener {
            startShareActivity("0")
        }

        findViewById<ImageView>(R.id.iv_tuichu)?.setOnClickListener {
            finish()
        }

        findViewById<ImageView>(R.id.iv_tuikuan)?.setOnClickListener {
            startSysBillActivity()
        }

        findViewById<ImageView>(R.id.iv_activity_sys_refund_log_success)?.setOnClickListener {
            startSysBillActivity()
        }

        findViewById<LinearLayout>(R.id.ll_2)?.setOnClickListener {
            startSysBillActivity()
        }

        findViewById<TextView>(R.id.tv_lock_money_info).setOnClickListener {
            startSysBillActivity()
        }

        findViewById<ImageView>(R.id.iv_bg_1)?.setOnClickListener {
            finish()
        }

        findViewById<RelativeLayout>(R.id.rl_find_friend_lock)?.setOnClickListener {
            this.startShareActivity("1")
        }


        // Asks to confirm the star cost, then unlocks with starUnlock().
        findViewById<RelativeLayout>(R.id.rl_user_start_unlock)?.setOnClickListener(SysActivityStarUnlockClickListener(this))


        //setShakeListener
        // Shaking starts a round: the answer check, the star activation, then the payment.
        shakeManager?.setShakeListener(SysActivityShakeListener(this))


        // On the background image, a downward slide opens the bill screen, an upward slide opens
        // the archive screen, and a left slide opens the goods-user screen. Right slides and taps
        // do nothing.
        GestureHelper().gestureListener(findViewById<ImageView>(R.id.iv_bg_1), object : GestureHelper.OnGestureListener {

            override fun onDownSlide() {
                startSysBillActivity()
            }

            override fun onUpSlide() {
                startSysArchivesActivity()
            }

            override fun onLeftSlide() {
                showGoodsUser()

            }

            override fun onRightSlide() {

            }

            override fun onClick() {

            }
        })
        // On the end-time row, a tap or an upward slide opens the archive screen and a left slide
        // opens the goods-user screen.
        GestureHelper().gestureListener(findViewById<LinearLayout>(R.id.ll_goods_ent_time), object : GestureHelper.OnGestureListener {

            override fun onClick() {
                startSysArchivesActivity()
            }

            override fun onDownSlide() {
            }

            override fun onUpSlide() {
                startSysArchivesActivity()
            }

            override fun onLeftSlide() {
                showGoodsUser()
            }

            override fun onRightSlide() {

            }
        })
        // While locked, the lock panel takes the same slide gestures as the background image.
        GestureHelper().gestureListener(findViewById<ConstraintLayout>(R.id.rl_lock), object : GestureHelper.OnGestureListener {

            override fun onDownSlide() {
                startSysBillActivity()
            }

            override fun onUpSlide() {
                startSysArchivesActivity()
            }

            override fun onLeftSlide() {
                showGoodsUser()
            }

            override fun onRightSlide() {

            }

            override fun onClick() {

            }
        })

        // The small goods image returns to the main screen through showGoodsMain.
        findViewById<ImageView>(R.id.iv_start_goods_small_image)?.setOnClickListener {
            showGoodsMain()
        }

    }

    /**
     * 判断激活星光值不足时的操作
     */
    fun checkGoodsStatus() {
        // The round goes straight to shakeManagerListener when there is no activation cost, or
        // when the cost is not charged to this user (active_star_user 1). Otherwise a dialog shows
        // the cost against Cons.user_star_value, and the confirm button continues only when the
        // user has enough stars.
        if (goodsInfo!!.active_star_value == 0) {
            shakeManagerListener()
        } else if (goodsInfo!!.active_star_value > 0 && goodsInfo!!.active_star_user == 1) {
            shakeManagerListener()
        } else {
            if (goodsInfo!!.active_star_value <= Cons.user_star_value) {

                val view = View.inflate(activity, R.layout.dialog_star_active, null)

                view.tv_star_active.text = "-" + goodsInfo!!.active_star_value.toString() + "P"
                view.tv_star_active_type.text = "激活"
                view.tv_user_star_value.text = Cons.user_star_value.toString() + "P"
                view.tv_confirm_star_active.text = "确 定 激 活      开 启 甩 付"
                view.tv_confirm_star_active.setBackgroundResource(R.drawable.shape_0_0_1_1_bg_red1)

                val starDialog = MyDialog(activity, view)
                starDialog.setCancelable(true)
                if (!starDialog.isShowing) {
                    starDialog.show()
                }
                view.tv_confirm_star_active?.setOnClickListener {
                    starDialog.dismiss()
                    shakeManagerListener()
                }

                view.tv_goods_star_log?.setOnClickListener {
                    starDialog.dismiss()
                    // The star-log link opens the main screen and then posts UserStarLog on
                    // EventBus.
                    setIntent(Intent(this, MainActivity::class.java))
                    startActivity(intent)
                    overridePendingTransition(0, R.anim.activity_out_from_left)
                    EventBus.getDefault().post(UserStarLog())
                }

            } else {

                // When stars are short, the confirm button is grayed and gets no click handler, so
                // the round cannot continue from this dialog.
                val view = View.inflate(activity, R.layout.dialog_star_active, null)

                view.tv_star_active.text = "-" + goodsInfo!!.active_star_value.toString() + "P"
                view.tv_star_active_type.text = "激活"
                view.tv_user_star_value.text = Cons.user_star_value.toString() + "P"
                view.tv_confirm_star_active.text = "星 光 值 不 足"
                view.tv_confirm_star_active.setBackgroundResource(R.drawable.shape_0_0_1_1_bg_gray2)

                val starDialog = MyDialog(activity, view)
                starDialog.setCancelable(true)
                if (!starDialog.isShowing) {
                    starDialog.show()
                }

                view.tv_goods_star_log?.setOnClickListener {
                    starDialog.dismiss()
                    setIntent(Intent(this, MainActivity::class.java))
                    startActivity(intent)
                    overridePendingTransition(0, R.anim.activity_out_from_left)
                    EventBus.getDefault().post(UserStarLog())
                }
            }
        }
    }

    /**
     * 跳转到用户信息
     */
    private fun showGoodsUser() {
        // Needs both a user name and a head picture. goodsId is converted with toInt for the
        // extra.
        if (Cons.user_name.isNullOrEmpty() || Cons.user_head_pic.isNullOrEmpty()) {
            showToast("           无权限\n请设置头像和昵称")

        } else {
            setIntent(Intent(this, GoodsUserActivity::class.java))
            getIntent().putExtra(ConsKey.GOODS_ID, goodsId.toInt())
            startActivity(intent)
            overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_from_left)
        }
    }

    /**
     * 跳转到主体界面
     */
    private fun showGoodsMain() {
        // Types 1 and 8 pass the goods id to the main screen, and every other type passes 0. In
        // all cases the main screen is opened with the same exit animation.
        when {
            goodsInfo!!.goods_type == 1 -> {
                setIntent(Intent(this, MainActivity::class.java))
                getIntent().putExtra(ConsKey.GOODS_ID, goodsId.toInt())
                startActivity(intent)
                overridePendingTransition(0, R.anim.activity_out_from_left)
            }
            goodsInfo!!.goods_type == 8 -> {
                setIntent(Intent(this, MainActivity::class.java))
                getIntent().putExtra(ConsKey.GOODS_ID, goodsId.toInt())
                startActivity(intent)
                overridePendingTransition(0, R.anim.activity_out_from_left)
            }
            else -> {
                setIntent(Intent(this, MainActivity::class.java))
                getIntent().putExtra(ConsKey.GOODS_ID, 0)
                startActivity(intent)
                overridePendingTransition(0, R.anim.activity_out_from_left)
            }
        }
    }

    /**
     * Back opens the main screen with goods id 0, and the method returns false without calling the
     * superclass method.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {

                setIntent(Intent(this, MainActivity::class.java))
                getIntent().putExtra(ConsKey.GOODS_ID, 0)
                startActivity(intent)
                overridePendingTransition(0, R.anim.activity_out_from_left)

            }
        }
        return false
    }

    /**
     * 手动解锁，消耗星光值
     */
    @SuppressLint("CheckResult")
    fun starUnlock() {
        // Works only while the lock layout is visible. Otherwise the lock has already ended and
        // only a toast explains that no stars were spent.
        if (findViewById<ConstraintLayout>(R.id.rl_lock).visibility == View.VISIBLE) {
            RetrofitHelper
                    .create()
                    .starUnlock(Cons.token, goodsInfo!!.id, Cons.THROUGH_ID)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(Consumer<BaseRequest> {

                        showToast(it.info)
                        if (it.status == BaseRequest.SUCCESS) {

                            SoundUtils.play(R.raw.success)
                            // On success the unlock cost is parsed as an integer and taken off the
                            // local star value when it is positive, and IS_UPDATE_STAR_VALUE is
                            // set to "1". unlock() then restores the screen.
                            if (Integer.parseInt(goodsInfo!!.unlock_star_value) > 0) {
                                Cons.user_star_value = Cons.user_star_value - Integer.parseInt(goodsInfo!!.unlock_star_value)
                                Sp.getInstance().putString(ConsKey.IS_UPDATE_STAR_VALUE, "1")
                            }
                            unlock()
                            showToast("解锁成功，星光值已记录")
                        }
                    }, Consumer<Throwable> {
                        it.printStackTrace()
                    })
        } else {
            showToast("时间到已自动解锁，未消耗星光值")
        }
    }

    /**
     * Checks in order before a round: a missing goods record is fetched instead, and a refunded
     * goods item or one at its target opens the bill screen. After that come no-shuai goods, an
     * active lock and sold-out stock (stock at or below sale_volumes), each of which stops with a
     * toast.
     */
    private fun shakeManagerListener() {
        if (goodsInfo == null) {
            getGoodsInfo()
        } else {
            if (goodsInfo!!.refund_status <= 0 && goodsInfo!!.goods_shuai_num < goodsInfo!!.points) {//判断是否可以甩单
                if (goodsInfo != null) {
                    if (goodsInfo!!.is_shuai == 0) {//判断是否可以甩单
                        showToastShort("感谢关注本商品，不支持甩购")
                        return
                    }
                }
                val rlLock = findViewById<ConstraintLayout>(R.id.rl_lock)
                if (rlLock.visibility == View.VISIBLE) {//锁定时间内不能甩单
                    showToast("锁定时间内不能甩付")
                    return
                }

                if (goodsInfo!!.stock <= goodsInfo!!.sale_volumes) {
                    showToast("商品已抢完")//售罄，不支持交易
                    return
                }
                // The path is chosen from the values that getSysInfo stored: quick_finish 1 opens
                // the one-to-end dialog, a luck_money of exactly "0" goes on to checkOwnerThrough,
                // and anything else claims the luck money first.
                if (Cons.quick_finish == 1) {
                    showOnceToEndDialog()
                } else if (Cons.luck_money == "0") {
                    checkOwnerThrough()
                } else {
                    activeBigMoney()
                }
            } else startSysBillActivity()
        }
    }

    /**
     *
     * 请求是否当次甩单结束
     *
     */
    @SuppressLint("CheckResult")
    private fun checkOwnerThrough() {
        // A success goes on to payInfo. Error code "201" also opens the share screen, and every
        // failure shows the server's info text.
        RetrofitHelper.create().checkOwnerThrough(Cons.token, goodsInfo!!.id.toString())
            .compose(RxSchedulers.ioToMain())
            .subscribe(Consumer { checkThroughBean: CheckThroughBean ->
                if (checkThroughBean.status == BaseRequest.SUCCESS) {
                    payInfo()
                } else {
                    if (checkThroughBean.err_code == "201") {
                        startShareActivity("0")
                    }
                    showToast(checkThroughBean.info)
                }
            }, Consumer { throwable: Throwable -> throwable.printStackTrace() })
    }

    /**
     * 开始进行交易
     *
     */
    private fun startPayment() {
        // isOpenShake blocks payment while a question is pending or the screen is locked.
        // payment_type 1 uses WeChat, and every other value uses Alipay.
        if (isOpenShake) {//判断是否可以开始交易
            when (Cons.payment_type) {//[后台设置交易方式]
                1 -> getGoodsOrderWx()   //微信交易
                2 -> getGoodsOrderAli() //支付宝
                else -> getGoodsOrderAli()
            }
        } else {
            showToast("闯关失败被锁定,无法继续操作")
        }
    }

    /**
     * 甩购接口 微信
     *
     */
    @SuppressLint("CheckResult")
    private fun getGoodsOrderWx() {
        // Zero-price goods need no payment: when more than one turn is left and quick_finish is 0,
        // the next question starts right away and any activation stars charged to this user are
        // deducted. Paid goods open the WeChat payment, and the order number is stored for
        // answer().
        RetrofitHelper.create().getGoodsOrderWx(Cons.token, goodsInfo!!.id.toString(), "0")
            .compose(RxSchedulers.ioToMain()).subscribe(Consumer { wxOrderBean: WxOrderBean ->
                showToast(wxOrderBean.info)
                if (wxOrderBean.status == BaseRequest.SUCCESS) {
                    if (goodsInfo!!.single_price.toFloat() <= 0) {//单价为0时无需支付
                        if (goodsInfo!!.points - goodsInfo!!.goods_shuai_num > 1 && Cons.quick_finish == 0) {  //非最后一单
                            showToast("立即闯关")
                            getGame(2)
                            //是否产生自己的星星值
                            if (goodsInfo!!.active_star_value > 0 && goodsInfo!!.active_star_user == 0) {
                                Cons.user_star_value = Cons.user_star_value - goodsInfo!!.active_star_value
                                //待更新的星星值
                                Sp.getInstance().putString(ConsKey.IS_UPDATE_STAR_VALUE, "1")
                            }
                        }
                    } else {
                        OtherSdk.wxpay(activity, wxOrderBean) //微信支付
                        Cons.orderNumber = wxOrderBean.data.order_number
                    }
                }
            }, Consumer { throwable: Throwable -> throwable.printStackTrace() })
    }

    /**
     * 甩购接口 支付宝
     *
     */
    @SuppressLint("CheckResult")
    private fun getGoodsOrderAli() {
        RetrofitHelper.create().getGoodsOrderAli(Cons.token, goodsInfo!!.id.toString(), "0")
                .compose(RxSchedulers.ioToMain()).subscribe(Consumer { aliPayBean: AliPayBean ->
                    if (aliPayBean.status == BaseRequest.SUCCESS) {
                        if (goodsInfo!!.single_price.toFloat() <= 0) {//单价为0时无需支付
                            // On a free goods item, the last turn (one left) only shows a toast
                            // and fetches the goods again, which moves the screen into its success
                            // state.
                            if (goodsInfo!!.points - goodsInfo!!.goods_shuai_num == 1) {
                                showToast("通关")
                                getGoodsInfo()
                            } else {
                                showToast(aliPayBean.info)
                                if (goodsInfo!!.points - goodsInfo!!.goods_shuai_num > 1 && Cons.quick_finish == 0) {  //非最后一单
                                    showToast("立即闯关")
                                    getGame(2)
                                    //是否产生自己的星星值
                                    if (goodsInfo!!.active_star_value > 0 && goodsInfo!!.active_star_user == 0) {
                                        Cons.user_star_value = Cons.user_star_value - goodsInfo!!.active_star_value
                                        //待更新的星星值
                                        Sp.getInstance().putString(ConsKey.IS_UPDATE_STAR_VALUE, "1")
                                    }
                                }
                            }
                        } else {//调起支付宝支付
                            showToast(aliPayBean.info)
                            // Starts the Alipay payment with the signed text from the response,
                            // then stores the order number and THROUGH_ID that answer() sends
                            // later.
                            AliPayUtils.alipay(activity, aliPayBean.data.ali)
                            Cons.orderNumber = aliPayBean.data.order_number
                            Cons.THROUGH_ID = aliPayBean.data.through_id
                        }
                    }
                }, Consumer { throwable: Throwable -> throwable.printStackTrace() })
    }

    /**
     * 进入分享页面
     */
    private fun startShareActivity(shareType: String) {
        // Needs both a user name and a head picture. It passes the whole goods record, the share
        // type and the token, and opens the share screen without a transition animation.
        if (!Cons.user_name.isNullOrEmpty() &&
                !Cons.user_head_pic.isNullOrEmpty()) {
            val intent = Intent(activity, ShareActivity::class.java)
            intent.putExtra(ConsKey.GOODS_INFO, goodsInfo) //商品信息
            intent.putExtra(ConsKey.SHARE_TYPE, shareType) //分享类型
            intent.putExtra(ConsKey.TOKEN, Cons.token)
            intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            startActivity(intent)
        } else {
            showToast("           无权限\n请设置头像和昵称")
        }
    }

    /**
     * 进入交易记录表
     */
    private fun startSysBillActivity() {
        // Returns without doing anything until the goods are loaded and at least one turn has been
        // made.
        if (goodsInfo == null || goodsInfo!!.goods_shuai_num < 1) return
        if (goodsInfo == null) {
            showToast("商品获取失败")
            return
        }
        val intent = Intent(activity, SysBillActivity::class.java)
        intent.putExtra(ConsKey.GOODS_ID, goodsInfo!!.id.toString())
        intent.putExtra(ConsKey.ORDER_ID, goodsInfo!!.order_id)
        startActivity(intent)
    }

    /**
     * 进入商品详情记录表
     */
    private fun startSysArchivesActivity() {
        // Runs only when detailSource is 1 and the goods are loaded. ZHI_GOU is the single price
        // times the points as text; for example, 1.5 and 10 give "15.0".
        if (detailSource != 1) return
        if (goodsInfo == null) {
            showToast("商品获取失败")
            return
        }
        val intent = Intent(activity, SysArchivesActivity::class.java)
        intent.putExtra(ConsKey.GOODS_ID, goodsInfo!!.id.toString())
        intent.putExtra(ConsKey.GOODS_TYPE, goodsInfo!!.goods_type)
        intent.putExtra(ConsKey.ZHI_GOU, (goodsInfo!!.single_price.toFloat() * goodsInfo!!.points).toString())
        intent.putExtra(ConsKey.GOODS_NAME, goodsInfo!!.goods_name)
        intent.putExtra(ConsKey.PURCHASE_PRICE, goodsInfo!!.purchase_price)
        // The bonus flag is added only after updateProgress has set SUCCESS and while the goods
        // have not been refunded.
        if (ConsKey.SUCCESS == 1 && goodsInfo!!.refund_status == 0) {//商品未退款时附带红包标记
            intent.putExtra(ConsKey.USER_BONUS, 1)
        }
        startActivity(intent)
    }

    /**
     * Opens the order detail with the detail source, the goods id (0 when goodsId is empty) and
     * the current orderId.
     */
    private fun toOrderDetail() {
        val intent = Intent()
        intent.putExtra(ConsKey.GOODS_DETAIL_SOURCE, detailSource)
        intent.putExtra(ConsKey.GOODS_ID, if (goodsId.isEmpty()) 0 else Integer.parseInt(goodsId))
        intent.putExtra(ConsKey.ORDER_ID, orderId)
        intent.setClass(this, OrderDetailActivity::class.java)
        startActivity(intent)
    }

    /**
     * [计时器]
     *
     */
    private fun countDown() {
        // Finished goods show zeros and start no timer. A goods timer left from an earlier fetch
        // is not stopped in this branch.
        if (goodsInfo!!.is_finish == 1) {
            findViewById<TextView>(R.id.tv_goods_time_out).text = "活动结束："
            findViewById<TextView>(R.id.tv_day).text = "0"
            findViewById<TextView>(R.id.tv_hour).text = "0"
            findViewById<TextView>(R.id.tv_minute).text = "0"
            findViewById<TextView>(R.id.tv_second).text = "0"
        } else {
            // A new Timer is made each time because a cancelled Timer cannot be scheduled again.
            // The task runs at once, then every 1000 ms.
            // Every resume refetches the goods, so the timer of the last fetch is stopped first.
            timeStop(goodsTimer)
            goodsTimer = Timer()
            goodsTimer.schedule(SysActivityCountDownTask(this), 0, 1000)
        }
    }

    /**
     * [锁定计时器]
     *
     */
    private fun countDownLock(endDate: Long) {
        // Replaces any running lock timer with a new one whose task counts down to endDate, a
        // millisecond time, ticking every 1000 ms from now.
        timeStop(lockTimer)
        lockTimer = Timer()
        lockTimer.schedule(SysActivityCountDownLockTask(this, endDate), 0, 1000)
    }

    /**
     * Accepts null. Calling cancel before purge means purge can drop the tasks that cancel has
     * just cancelled from the queue.
     */
    internal fun timeStop(timer: Timer?) {
        timer?.cancel()
        timer?.purge()
    }

    override fun setLayout() = R.layout.activity_sys

}
