/*
 * Runs the helper's side of a goods shake campaign. It loads the goods and group-buy state with
 * the helper token, draws the shake progress, and lets the helper pay for or answer a quiz round
 * on the owner's behalf. onResume calls getGoodsInfo, whose success stores goodsInfoHelp and then
 * drives setUi, isAnswer, getSysInfo and countDown; many later methods dereference goodsInfoHelp
 * with !! and so rely on that first load. checkGoodsStatus and shakeManagerListener gate each
 * attempt, payInfo and startPayment create an order, and a paid or zero-price attempt calls
 * getGame, whose timed question either opens a reward dialog or locks the screen. isOpenShakeHelp,
 * answerIdHelp, lockType and the three Timer fields carry state between these steps, alongside
 * static values in Cons and ConsKey that hold tokens, order numbers and star values.
 */
package com.dorrovio.shuaishuaile.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Paint
import android.graphics.drawable.AnimationDrawable
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.adapter.TopicAdapter
import com.dorrovio.shuaishuaile.bean.netbean.AnswerBean
import com.dorrovio.shuaishuaile.bean.netbean.BaseRequest
import com.dorrovio.shuaishuaile.bean.netbean.CheckThroughBean
import com.dorrovio.shuaishuaile.bean.netbean.GoodsInfoBean
import com.dorrovio.shuaishuaile.bean.netbean.IsAnswerBean
import com.dorrovio.shuaishuaile.bean.netbean.SysInfoBean
import com.dorrovio.shuaishuaile.bean.netbean.TopicBean
import com.dorrovio.shuaishuaile.cons.Cons
import com.dorrovio.shuaishuaile.cons.ConsKey
import com.dorrovio.shuaishuaile.eventbus.ChakanMingXi
import com.dorrovio.shuaishuaile.eventbus.HelpPayStatus
import com.dorrovio.shuaishuaile.eventbus.UserStarLog
import com.dorrovio.shuaishuaile.net.RetrofitHelper
import com.dorrovio.shuaishuaile.net.RxSchedulers
import com.dorrovio.shuaishuaile.utils.AliPayUtils
import com.dorrovio.shuaishuaile.utils.DateTimeUtils
import com.dorrovio.shuaishuaile.utils.GestureHelper
import com.dorrovio.shuaishuaile.utils.HelpUtils
import com.dorrovio.shuaishuaile.utils.ImageUtils
import com.dorrovio.shuaishuaile.utils.OtherSdk
import com.dorrovio.shuaishuaile.utils.ShakeManager
import com.dorrovio.shuaishuaile.utils.SoundUtils
import com.dorrovio.shuaishuaile.utils.Sp
import com.dorrovio.shuaishuaile.view.CircleProgressBar
import com.dorrovio.shuaishuaile.view.DoubleWaveView
import com.dorrovio.shuaishuaile.view.MyDialog
import com.dorrovio.shuaishuaile.view.MyTextView
import io.reactivex.functions.Consumer
import java.util.Timer
import java.util.TimerTask
import kotlin.jvm.internal.Ref
import kotlinx.android.synthetic.main.activity_sys1.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class Sys1Activity : BaseActivity() {

    /**
     * Holds the star-value unlock dialog; showHelpUnlockUseP replaces it with a freshly inflated
     * MyDialog, and its isShowing guard keeps two from stacking.
     */
    private lateinit var unLockDialogHelp: MyDialog
    /**
     * Replaced by showUnlockSuccessDialog on each display; its isShowing check stops a second
     * success dialog while one is open.
     */
    lateinit var helpUnLockSuccessDialog: MyDialog
    //答题对话框
    lateinit var answerDialogHelp: MyDialog
    //免单和好运对话框
    lateinit var freeDialogHelp: MyDialog
    /**
     * Rebuilt by payInfo each time the pay notice is shown, so isShowing always refers to the
     * latest instance.
     */
    private lateinit var payDialogHelp: MyDialog
    /**
     * Replaced with a new dialog on each tap in showUserDetail, which only builds one when the
     * current instance is not showing.
     */
    lateinit var userDetailDialogHelp: MyDialog
    /**
     * Started in onResume and stopped in onPause, so shake events only arrive while this screen is
     * in the foreground.
     */
    private lateinit var shakeManagerHelp: ShakeManager
    //商品id
    var goodsIdHelp = ""
    //boolean变量表示开锁是否成功
    //答错题被锁定时为 false
    var isOpenShakeHelp = false
    //商品信息
    var goodsInfoHelp: GoodsInfoBean.DataBean? = null
    //答题整数定时器
    var timerHelp: Timer = Timer()
        /**
         * Other classes can read and cancel the question timer but only this class replaces it,
         * which startGame does before each question because a cancelled Timer cannot schedule new
         * tasks.
         */
        private set
    /**
     * Replaced by countDown on each goods load; it carries both the startup delay task and the
     * CountDownTask.
     */
    var goodsTimerHelp = Timer()
    /**
     * Created by countDownLock for the lock countdown, and cancelled by unlock and onDestroy.
     */
    var lockTimerHelp = Timer()
    /**
     * Tick counter for the startup delay in countDown, where a value above 4 ends the delay and
     * opens the shake; getGame resets it to 0 and isAnswer sets it to 1 when the server reports
     * answer_status 2.
     */
    var helpStartGame = 0
    /**
     * Read from the intent in init; getGoodsInfo opens the archives screen when it is 1 and resets
     * it to 0, so later reloads from onResume do not open it again.
     */
    var openArchivesHelp = 0
    //每次开锁答题记得他的id 答题状态
    private var answerIdHelp: Int = 0;
    /**
     * Answer status of the question currently in the dialog, so onPause can submit a blank answer
     * with the same status.
     */
    private var answer_status_help: Int = 0;
    /**
     * Chooses the lock-out text in lock: 1 shows that the helper is out, 0 shows waiting for a
     * friend to unlock. Paid or zero-price attempts and isAnswer status 0 set 1; the star unlock
     * path, isAnswer status 3 and unlock set 0.
     */
    var lockType = 0
    /**
     * True while the star-value unlock dialog is waiting for a choice; shakeManagerListener
     * returns at once while it is set, and the dialog's confirm and back buttons clear it.
     */
    private var helpUnlockDialogHelp=false
    /**
     * Builds empty placeholder dialogs so every isShowing check works before a real dialog exists,
     * and registers with EventBus, which onDestroy undoes.
     */
    override fun init() {
        unLockDialogHelp = MyDialog(activity)
        helpUnLockSuccessDialog = MyDialog(activity)
        // startGame treats a null contentView on this placeholder as the signal to inflate the
        // question layout once.
        answerDialogHelp = MyDialog(activity)
        freeDialogHelp = MyDialog(activity)
        payDialogHelp = MyDialog(activity)
        userDetailDialogHelp = MyDialog(activity)
        // Registration lets payResponse receive HelpPayStatus events; onDestroy unregisters.
        EventBus.getDefault().register(this)
        shakeManagerHelp = ShakeManager(activity)
        // The id is sent as a string to the server and later converted with toInt in showGoodsUser
        // and showGoodsMain, so it must hold a number.
        goodsIdHelp = intent.getStringExtra(ConsKey.GOODS_ID)
        openArchivesHelp = intent.getIntExtra(ConsKey.OPEN_ARCHIVES, 0)
        // setSysInfo later loads the real head picture into this view once the group info arrives.
        loadHead(null, findViewById<ImageView>(R.id.iv_user_head_2))
        (findViewById<ImageView>(R.id.iv_search_light).background as AnimationDrawable).start()

        findViewById<TextView>(R.id.tv_paomadeng).isSelected = true
        findViewById<TextView>(R.id.tv_goods_barrage_1).isSelected = true
        findViewById<TextView>(R.id.tv_goods_barrage_2).isSelected = true
        findViewById<TextView>(R.id.tv_goods_barrage_3).isSelected = true

        // Assigning flags replaces every paint flag, including anti-aliasing, which is why the
        // next line turns anti-aliasing back on.
        findViewById<TextView>(R.id.tv_yuanjia).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        findViewById<TextView>(R.id.tv_yuanjia).paint.isAntiAlias = true


        // The start-unlock row stays hidden on this screen.
        findViewById<RelativeLayout>(R.id.rl_user_start_unlock).visibility = View.GONE

        // Both statics are reset per screen instance: setUi sets SUCCESS_HELP for the archives
        // screen, and SHOW_HELP_BILL lets getGoodsInfo open the bill screen at most once.
        ConsKey.SUCCESS_HELP = 0
        ConsKey.SHOW_HELP_BILL = 0//控制账单界面弹出次数
    }

    /**
     * 获取新的以前的记录
     */
    @SuppressLint("CheckResult")
    private fun getNewOldRecord() {
        // Resets the three helper slots to the default icon with their counts hidden, then fills
        // them from the response in order; with fewer than three entries the rest keep the
        // default, and request errors are ignored.
        RetrofitHelper.create()
            .get_new_old_record(Cons.token, Cons.token_help, goodsIdHelp, 1, 3)
            .compose(RxSchedulers.ioToMain()).subscribe({ friend ->
                ImageUtils.loadCircle(activity, R.mipmap.help, findViewById<ImageView>(R.id.iv_help_top1))
                // Each reload starts from the default icons so slots left over from an earlier,
                // longer list are cleared.
                ImageUtils.loadCircle(activity, R.mipmap.help, findViewById<ImageView>(R.id.iv_help_top2))
                ImageUtils.loadCircle(activity, R.mipmap.help, findViewById<ImageView>(R.id.iv_help_top3))
                findViewById<TextView>(R.id.iv_help_top1_share).visibility = View.GONE
                findViewById<TextView>(R.id.iv_help_top2_share).visibility = View.GONE
                findViewById<TextView>(R.id.iv_help_top3_share).visibility = View.GONE
                // Only a successful, non-empty list changes the slots; any other reply leaves all
                // three at the default.
                if (BaseRequest.success(friend.status) && friend.data != null && friend.data.size != 0) {
                    for (i in 0 until friend.data.size) {
                        if (i == 0) {
                            ImageUtils.loadCircle(activity, friend.data[i].head_pic, findViewById<ImageView>(R.id.iv_help_top1))
                            findViewById<ImageView>(R.id.iv_help_top1).isSelected = true
                            findViewById<TextView>(R.id.iv_help_top1_share).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.iv_help_top1_share).text = friend.data[i].help_total
                        }
                        if (i == 1) {
                            ImageUtils.loadCircle(activity, friend.data[i].head_pic, findViewById<ImageView>(R.id.iv_help_top2))
                            findViewById<ImageView>(R.id.iv_help_top2).isSelected = true
                            findViewById<TextView>(R.id.iv_help_top2_share).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.iv_help_top2_share).text = friend.data[i].help_total
                        }
                        if (i == 2) {
                            ImageUtils.loadCircle(activity, friend.data[i].head_pic, findViewById<ImageView>(R.id.iv_help_top3))
                            findViewById<ImageView>(R.id.iv_help_top3).isSelected = true
                            findViewById<TextView>(R.id.iv_help_top3_share).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.iv_help_top3_share).text = friend.data[i].help_total
                            // Leaving the lambda after the third slot ignores any further entries
                            // the server returns.
                            return@subscribe
                        }
                    }
                }
            }, {

            })
    }

    /**
     * Central refresh for this screen. On success it stores the first goods entry and then runs
     * setUi, isAnswer, getSysInfo and countDown, which all read goodsInfoHelp; request errors are
     * ignored.
     */
    @SuppressLint("CheckResult")
    private fun getGoodsInfo() {
        RetrofitHelper.create()
            .getGoodsInfo(Cons.token, Cons.token_help, goodsIdHelp)
            .compose(RxSchedulers.ioToMain()).subscribe({ bean ->
                if (BaseRequest.success(bean.status)) {
                    // Title for the top marquee row.
                    findViewById<TextView>(R.id.tv_paomadeng).text = bean.data[0].goods_name
                    // Must be set before the calls below, which dereference goodsInfoHelp with !!.
                    goodsInfoHelp = bean.data[0]
                    setUi()
                    isAnswer()
                    getSysInfo()
                    // Runs on every load, and onResume reloads, so the startup delay restarts each
                    // time the screen returns.
                    countDown()
                    // The top-three barrage only loads while the campaign is running: count below
                    // points and progress_status neither 1 nor 2.
                    if (bean.data[0].goods_shuai_num < bean.data[0].points && bean.data[0].progress_status != 1 && bean.data[0].progress_status != 2) {
                        goodsThroughTop3()
                    }
                    // A refund in any state opens the bill screen, and the SHOW_HELP_BILL counter
                    // limits this to once per screen instance.
                    if (goodsInfoHelp!!.refund_status > 0 && ConsKey.SHOW_HELP_BILL < 1) {
                        ConsKey.SHOW_HELP_BILL ++//控制账单界面弹出次数
                        startSysBillActivity()
                    }
                    // Cleared before opening so that later reloads do not open the archives again.
                    if (openArchivesHelp == 1) {
                        openArchivesHelp = 0
                        startSysArchivesActivity()
                    }

                }
            }, {

            })
    }

    /**
     * Draws the progress ring and count, then switches the page between the running layout and the
     * finished layout. The success branch sets ConsKey.SUCCESS_HELP, which
     * startSysArchivesActivity later reads.
     */
    @SuppressLint("SetTextI18n")
    private fun setUi() {

        // The ring takes the current shake count and the total points as a progress pair.
        findViewById<CircleProgressBar>(R.id.cpb).setProgress(
                goodsInfoHelp!!.goods_shuai_num.toFloat(), goodsInfoHelp!!.points.toFloat())

        findViewById<MyTextView>(R.id.tv_dangqian_shuaici).text = goodsInfoHelp!!.goods_shuai_num.toString()
        findViewById<TextView>(R.id.tv_zongshuaici).text = goodsInfoHelp!!.points.toString()

        // A three-digit count shifts the count label to 135dp left and 18dp top so the wider
        // number fits.
        if (goodsInfoHelp!!.goods_shuai_num > 99) {
            val params = findViewById<TextView>(R.id.tv_process_count).layoutParams as LinearLayout.LayoutParams
            params.setMargins(HelpUtils.dip(this, 135), HelpUtils.dip(this, 18), 0, 0)
            findViewById<TextView>(R.id.tv_process_count).layoutParams = params
        }

        // The wave drops as the shake count approaches the total; a full count hides it
        findViewById<DoubleWaveView>(R.id.wave_view).post {
            // Integer math multiplies before dividing; with height 1200, points 10 and 5 shakes
            // this gives 1200 - 750 * 5 / 10 = 825. Zero points gives 0. The block runs after this
            // method returns, so its value replaces the setWaveHeight calls made further down.
            var iHeight = if (goodsInfoHelp!!.points > 0) {
                findViewById<DoubleWaveView>(R.id.wave_view).height -
                        (findViewById<DoubleWaveView>(R.id.wave_view).height - 450) *
                        goodsInfoHelp!!.goods_shuai_num / goodsInfoHelp!!.points
            } else 0

            // Results from 1 to 450 are raised to 450, so a nonzero wave is never lower than that;
            // 0 stays 0.
            iHeight = if (iHeight in 1..450) 450 else iHeight

            // An exact count equal to the points forces 0, for example 10 of 10 shakes, whatever
            // the view height.
            iHeight = if (goodsInfoHelp!!.goods_shuai_num == goodsInfoHelp!!.points) 0 else iHeight

            findViewById<DoubleWaveView>(R.id.wave_view).setWaveHeight(iHeight)
        }


        if (goodsInfoHelp != null) {
            // With no shakes yet there is nothing to refund, so the refund button is hidden.
            if (goodsInfoHelp!!.goods_shuai_num < 1) {
                findViewById<ImageView>(R.id.iv_tuikuan).visibility = View.GONE
            }
            // The finished layout applies when the count reaches the points or progress_status is
            // 1 or 2; everything else gets the running layout.
            if (goodsInfoHelp!!.goods_shuai_num >= goodsInfoHelp!!.points ||
                    goodsInfoHelp!!.progress_status == 1 ||
                    goodsInfoHelp!!.progress_status == 2) {
                // Marks success for startSysArchivesActivity, which then adds the user bonus extra
                // when no refund has happened.
                ConsKey.SUCCESS_HELP = 1

                findViewById<LinearLayout>(R.id.ll_2).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_top3).visibility = View.GONE

                findViewById<TextView>(R.id.tv_goods_barrage_1).visibility = View.GONE
                findViewById<TextView>(R.id.tv_goods_barrage_2).visibility = View.GONE
                findViewById<TextView>(R.id.tv_goods_barrage_3).visibility = View.GONE

                findViewById<ImageView>(R.id.iv_tuikuan).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_activity_sys_refund_log_success).visibility = View.VISIBLE

                findViewById<ConstraintLayout>(R.id.cl_goods_process).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_goods_process_pay).visibility = View.GONE

                findViewById<ImageView>(R.id.iv_help_top1).visibility = View.GONE
                findViewById<TextView>(R.id.iv_help_top1_share).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_help_top2).visibility = View.GONE
                findViewById<TextView>(R.id.iv_help_top2_share).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_help_top3).visibility = View.GONE
                findViewById<TextView>(R.id.iv_help_top3_share).visibility = View.GONE

                findViewById<ConstraintLayout>(R.id.cl_3).visibility = View.GONE

                findViewById<DoubleWaveView>(R.id.wave_view).setWaveHeight(0)

                findViewById<ConstraintLayout>(R.id.cl_3_success).visibility = View.VISIBLE

                // ConstraintSet margins are raw pixels, unlike the dip-converted values used for
                // the other views here.
                val constraintSet = ConstraintSet()
                constraintSet.clone(findViewById<ConstraintLayout>(R.id.cl_3_success))
                constraintSet.setMargin(R.id.cs1, ConstraintSet.TOP, 500)
                constraintSet.setMargin(R.id.iv_user_head_info_success, ConstraintSet.TOP, 500)
                constraintSet.applyTo(findViewById<ConstraintLayout>(R.id.cl_3_success))

                findViewById<ImageView>(R.id.iv_banhu_success).visibility = View.VISIBLE

                // The success image gets a 210dp height and 25dp bottom padding.
                findViewById<ImageView>(R.id.iv_banhu_success).layoutParams.height =
                        HelpUtils.dip(this, 210)
                findViewById<ImageView>(R.id.iv_banhu_success).setPadding(
                        0, 0, 0, HelpUtils.dip(this, 25))


                findViewById<LinearLayout>(R.id.ll_goods_success_pay_count).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_goods_success_money).visibility = View.VISIBLE

                findViewById<TextView>(R.id.tv_goods_success_goods_point).text = goodsInfoHelp!!.points.toString()

                findViewById<ImageView>(R.id.iv_line).visibility = View.GONE

                // Refund statuses 1 to 3 show the amount as settled and strike it through; any
                // other value shows it as waiting to be exchanged.
                if (goodsInfoHelp!!.refund_status == 1 ||
                        goodsInfoHelp!!.refund_status == 2 ||
                        goodsInfoHelp!!.refund_status == 3) {
                    findViewById<TextView>(R.id.tv_goods_success_info).text = "  元（已结算）"
                    findViewById<TextView>(R.id.tv_goods_success_money).paint.flags =
                            Paint.STRIKE_THRU_TEXT_FLAG
                } else {
                    findViewById<TextView>(R.id.tv_goods_success_info).text = "  元（待换购）"
                }
            } else {
                // The running layout clears the success flag, so the archives screen gets no bonus
                // extra.
                ConsKey.SUCCESS_HELP = 0

                findViewById<LinearLayout>(R.id.ll_2).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_top3).visibility = View.VISIBLE

                findViewById<TextView>(R.id.tv_goods_barrage_1).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_goods_barrage_2).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_goods_barrage_3).visibility = View.VISIBLE

                findViewById<ConstraintLayout>(R.id.cl_goods_process).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_goods_process_pay).visibility = View.VISIBLE

                findViewById<ImageView>(R.id.iv_help_top1).visibility = View.VISIBLE
                findViewById<TextView>(R.id.iv_help_top1_share).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_help_top2).visibility = View.VISIBLE
                findViewById<TextView>(R.id.iv_help_top2_share).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_help_top3).visibility = View.VISIBLE
                findViewById<TextView>(R.id.iv_help_top3_share).visibility = View.VISIBLE

                findViewById<ConstraintLayout>(R.id.cl_3).visibility = View.VISIBLE

                // This value holds only until the posted wave block above runs and sets the
                // computed height.
                findViewById<DoubleWaveView>(R.id.wave_view).setWaveHeight(HelpUtils.dip(this, 450))

                findViewById<ConstraintLayout>(R.id.cl_3_success).visibility = View.GONE

                findViewById<ImageView>(R.id.iv_banhu_success).visibility = View.GONE

                findViewById<LinearLayout>(R.id.ll_goods_success_pay_count).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_goods_success_money).visibility = View.GONE
            }

            // Set after both branches, so status 2 overrides the settled or waiting text with the
            // exchanged text.
            if (goodsInfoHelp!!.progress_status == 2) {
                findViewById<TextView>(R.id.tv_goods_success_info).text = "  元（已换购）"
            }
        }

        // Runs last; its async reply resets the three helper slots and their counts, whichever
        // branch ran above.
        getNewOldRecord()
    }

    /**
     * Reloads goods info each time the screen comes back, slides the panels that onPause pushed
     * aside back into place, and restarts the shake sensor.
     */
    override fun onResume() {
        super.onResume()
        getGoodsInfo()
        findViewById<LinearLayout>(R.id.ll_top3).animate().translationX(0.0F).start()
        findViewById<TextView>(R.id.tv_goods_barrage_1).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_goods_barrage_2).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_goods_barrage_3).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rl_top_3_goods_image).animate().translationX(0.0F).start()
        findViewById<ImageView>(R.id.iv_activity_sys_refund_log_success).animate().translationX(0.0F).start()
        findViewById<ImageView>(R.id.iv_tuikuan).animate().translationX(0.0F).start()
        shakeManagerHelp.start()

        // Cleared before use so the instant pay check fires once; checkGoodsStatus works on the
        // goods info already held, before the reload above replies.
        if (ConsKey.AT_ONCE_PAY == 1) {
            ConsKey.AT_ONCE_PAY = 0
            checkGoodsStatus()
        }
    }

    /**
     * Stops the shake sensor, slides the side panels off screen, and submits the open question as
     * unanswered so the round is not left pending.
     */
    override fun onPause() {
        super.onPause()

        shakeManagerHelp.stop()

        // Moves the top-three panel two widths to the right; onResume animates it back to 0.
        ll_top3.animate().translationX(ll_top3.width.toFloat() * 2).start()


        tv_goods_barrage_1.visibility = View.GONE
        tv_goods_barrage_2.visibility = View.GONE
        tv_goods_barrage_3.visibility = View.GONE

        // The goods image slides left by the same distance the other panels slide right.
        rl_top_3_goods_image.animate().translationX(-2f * ll_top3.width.toFloat()).start();
        iv_activity_sys_refund_log_success.animate().translationX(ll_top3.width.toFloat() * 2).start();
        iv_tuikuan.animate().translationX(ll_top3.width.toFloat() * 2).start();

        // A positive answerIdHelp means the question in the open dialog has not been answered yet.
        if (answerDialogHelp.isShowing && answerIdHelp > 0) {
            timerHelp.cancel()
            timerHelp.purge()
            // Option -1 sends no choice; answer zeroes answerIdHelp first, so a later click or
            // timer cannot submit the same question again.
            answer(-1, answerIdHelp.toString(), answer_status_help);
            answerDialogHelp.dismiss()
        }

    }

    /**
     * Cancels all three timers so their tasks, which hold this activity, stop running, and
     * unregisters from EventBus.
     */
    override fun onDestroy() {
        super.onDestroy()

        timerHelp.cancel()
        timerHelp.purge()
        goodsTimerHelp.cancel()
        goodsTimerHelp.purge()
        lockTimerHelp.cancel()
        lockTimerHelp.purge()

        EventBus.getDefault().unregister(this)


    }

    /*
    * 拼团信息
    * */
    @SuppressLint("CheckResult")
    private fun getSysInfo() {

        // Loads the group-buy info; on success it caches the luck money for shakeManagerListener
        // and hands the bean to setSysInfo. Request errors are ignored.
        RetrofitHelper.create()
                .getSysInfo(Cons.token, Cons.token_help, goodsIdHelp)
                .compose(RxSchedulers.ioToMain())
                .subscribe(Consumer { bean ->
                    if (bean.status == BaseRequest.SUCCESS && bean.data != null) {

                        // A positive amount such as "12.5" is kept; an empty, zero or negative one
                        // becomes "0", which shakeManagerListener reads as no luck money pending.
                        if (bean.data.luck_money.length > 0 && bean.data.luck_money.toDouble() > 0) {
                            Cons.luck_money_help = bean.data.luck_money
                        } else
                            Cons.luck_money_help = "0"

                        // setSysInfo also reads goodsInfoHelp, which getGoodsInfo stored before
                        // calling this method.
                        setSysInfo(bean)

                    }
                }, Consumer {

                })
    }

    /**
     * 通过服务请求到的拼团信息
     */
    @SuppressLint("SetTextI18n")
    private fun setSysInfo(sysInfo: SysInfoBean) {

        //设置或者显示一些金额或者用户信息
        loadHead(sysInfo.data.head_pic, iv_user_head_2)
        // The same head picture goes to both the running and the finished layout.
        loadHead(sysInfo.data.head_pic, iv_user_head_2_success)


        ImageUtils.loadImg(activity, sysInfo.data.image_big, iv_bg_1)
        // The small goods image is drawn with a corner radius of 25.
        ImageUtils.loadRound(activity, sysInfo.data.image_small, iv_start_goods_small_image, 25)



        tv_yuanjia.text = "拼团价:" + sysInfo.data.market_price + "元"



        // Shows the remaining stock count.
        tv_goods_lave.text = "仅 剩 余 ${sysInfo.data.current_stock} 件 "

        tv_person_total.text = sysInfo.data.person_num.toString() + "人"




        /*
        * 根据不同的星值,设置不同的颜色
        * */
        if (goodsInfoHelp!!.star_value > 0) {
            // The star values come from goodsInfoHelp, not from the group info passed in: a reward
            // shows as +NP, an activation cost as -NP in a different colour.
            tv_goods_star_value.text = " +${goodsInfoHelp!!.star_value}P"
            tv_goods_star_value.setTextColor(activity.resources.getColor(R.color.yellow8))
        } else {

            if (goodsInfoHelp!!.active_star_value > 0) {
                tv_goods_star_value.text = " -${goodsInfoHelp!!.active_star_value}P"
                tv_goods_star_value.setTextColor(activity.resources.getColor(R.color.yellow14))

            } else {
                tv_goods_star_value.visibility = View.GONE
                // Neither value applies, so the label is hidden and the row gets 4dp padding top
                // and bottom instead.
                ll_goods_sale_info.setPadding(0, HelpUtils.dip(this,4), 0, HelpUtils.dip(this,4))
            }

        }


        // Only unrefunded goods show the digit images; a positive ling_money such as "12.5" passes
        // as "12.5", anything else as "0.00".
        if (sysInfo.data.refund_status == 0) {
            if (sysInfo.data.ling_money.toDouble() > 0)
                setFreeMoney(Math.abs(sysInfo.data.ling_money.toDouble()).toString())
            else
                setFreeMoney("0.00")
        }
        // The finished layout shows the raw string unless it is empty or negative, which falls
        // back to "0.00".
        if (sysInfo.data.ling_money.length != 0 && !(sysInfo.data.ling_money.toDouble() < 0))
            tv_goods_success_money.text = sysInfo.data.ling_money
        else
            tv_goods_success_money.text = "0.00"

        // Both layouts get the same detail dialog listener built from this group info.
        showUserDetail(sysInfo.data, cl_3)
        showUserDetail(sysInfo.data, cl_3_success)

    }

    /**
     * Draws an amount with digit images named number_<digit>. For "123.45" the integer part is
     * read from its last digit: 3 goes to iv_yuan, 2 to iv_shi, 1 to iv_bai, and then 4 to iv_jiao
     * and 5 to iv_fen. Digits beyond three before or two after the point are ignored. The string
     * must contain a dot, which both callers' values do.
     */
    private fun setFreeMoney(lingMoney: String) {
        var i = 0

        val list = lingMoney.split(".")
        val hundred = list[0].toCharArray()
        val decimalPart = list[1].toCharArray()



        // Walking from the last character lets i count place value from the units upward.
        for (index in hundred.size -1 downTo 0) {


            if (i == 0) {
                ImageUtils.loadImg(
                    activity,
                    resources.getIdentifier("number_${hundred[index]}", "drawable", activity.packageName),
                    iv_yuan
                )
            }
            if (i == 1) {
                // Tens and hundreds images are only made visible when the amount has that many
                // integer digits.
                iv_shi.visibility = View.VISIBLE
                ImageUtils.loadImg(activity, resources.getIdentifier("number_${hundred[index]}", "drawable", activity.packageName), iv_shi)

            }
            if (i == 2) {
                iv_bai.visibility = View.VISIBLE
                ImageUtils.loadImg(activity,
                    resources.getIdentifier("number_${hundred[index]}", "drawable", activity.packageName),
                    iv_bai)

            }
            i++
        }

        // A single decimal digit, as in "12.5", only updates iv_jiao.
        for (position in decimalPart.indices) {

            if (position == 0) {
                ImageUtils.loadImg(activity, resources.getIdentifier("number_${decimalPart[position]}", "drawable", activity.packageName), iv_jiao)
            }
            if (position == 1) {

                ImageUtils.loadImg(activity, resources.getIdentifier("number_${decimalPart[position]}", "drawable", activity.packageName), iv_fen)
            }
        }

    }

  /**
   * Sets a click listener that builds a user detail dialog from the data passed in, so each
   * setSysInfo replaces it with the newest values. The static USER_INFO_DIALOG counter opens the
   * dialog automatically the first time only.
   */
  private fun showUserDetail(dataBean: SysInfoBean.DataBean, userHead: ConstraintLayout?) {
    userHead?.setOnClickListener(View.OnClickListener {
      if (!userDetailDialogHelp.isShowing) {
        // 弹出对话框
        val dialogView = View.inflate(activity, R.layout.dialog_user_detail, null);
        // 昵称
        val tvNickName = dialogView.findViewById<TextView>(R.id.tv_dialog_nickname)
        tvNickName.text = dataBean.name
        // 未领取金额
        val tvUnreceivedTotalMoney = dialogView.findViewById<TextView>(R.id.tv_dialog_unreceived_total_money)
        // Shows the unclaimed total with a currency sign.
        tvUnreceivedTotalMoney.text = "￥ " + dataBean.total_push_money.toString()
        // 星值
        if (dataBean.star_value != "" && dataBean.star_value != null && dataBean.star_value != "null") {
          val tvRedPkg = dialogView.findViewById<TextView>(R.id.tv_dialog_red_pkg)
          tvRedPkg.text = dataBean.star_value.toString() + " P"
        } else {
          val tvRedPkg = dialogView.findViewById<TextView>(R.id.tv_dialog_red_pkg)
          tvRedPkg.text = "0 P"
        }
        // 商品数量
        val tvGoodsCount = dialogView.findViewById<TextView>(R.id.tv_dialog_goods_count)
        tvGoodsCount.text = dataBean.goods_num.toString() + "件商品"
        // 省份
        if (!TextUtils.isEmpty(dataBean.province)) {
          val tvLocation = dialogView.findViewById<TextView>(R.id.tv_dialog_location)
          tvLocation.text = dataBean.province
        } else {
          val tvLocation = dialogView.findViewById<TextView>(R.id.tv_dialog_location)
          // An empty province shows a locating placeholder.
          tvLocation.text = "定位中..."
        }
        // 头像
        loadHead(dataBean.head_pic, dialogView.findViewById(R.id.iv_dialog_user_head))
        // A new dialog is built on every tap that passes the isShowing check, replacing the field.
        userDetailDialogHelp = MyDialog(activity, dialogView)
        userDetailDialogHelp.setCancelable(true)
        userDetailDialogHelp.show()
      }
    })
    // The first call of the pair made by setSysInfo is for cl_3, so this automatic click reaches
    // the listener just set on it, and the counter stops any repeat.
    if (ConsKey.USER_INFO_DIALOG < 1) {
      ConsKey.USER_INFO_DIALOG++
      findViewById<ConstraintLayout>(R.id.cl_3).callOnClick()
    }
  }
  /**
   * Creates a WeChat order as helper. The server message is shown whatever the result; on success
   * WeChat pay starts and the order number and through id are kept in Cons, where answer later
   * sends them.
   */
  @SuppressLint("CheckResult")
  private fun getGoodsOrderWx() {
    RetrofitHelper.create().getGoodsOrderWxHelp(Cons.token, Cons.token_help, goodsIdHelp, "0")
      .compose(RxSchedulers.ioToMain()).subscribe({ bean ->
        showToast(bean.info)
        if (bean.status == BaseRequest.SUCCESS) {
          OtherSdk.wxpay(activity, bean)
          Cons.orderNumber = bean.data.order_number
          Cons.THROUGH_ID = bean.data.through_id
        }
      }, { throwable -> throwable.printStackTrace() })
  }
  /**
   * Creates an Alipay order as helper. For zero-price goods no payment is made: the game starts
   * directly with status 2, just as payResponse does after a paid order. Priced goods start Alipay
   * and keep the order number and through id in Cons.
   */
  @SuppressLint("CheckResult")
  private fun getGoodsOrderAli() {
    RetrofitHelper.create()
      .getGoodsOrderAliHelp(Cons.token, Cons.token_help, goodsInfoHelp!!.id.toString(), "0")
      .compose(RxSchedulers.ioToMain()).subscribe({ bean ->
        showToast(bean.info)
        if (bean.status == BaseRequest.SUCCESS) {
          if (goodsInfoHelp!!.single_price.toFloat() <= 0) {
            lockType = 1
            getGame(2)
            // An activation cost not yet paid by this user is taken from the local star value, and
            // the IS_UPDATE_STAR_VALUE flag is stored as "1".
            if (goodsInfoHelp!!.active_star_value > 0 && goodsInfoHelp!!.active_star_user == 0) {
              Cons.user_star_value = Cons.user_star_value - goodsInfoHelp!!.active_star_value
              Sp.getInstance().putString(ConsKey.IS_UPDATE_STAR_VALUE, "1")
            }
          } else {
            AliPayUtils.alipayHelp(activity, bean.data.ali)
            Cons.orderNumber = bean.data.order_number
            Cons.THROUGH_ID = bean.data.through_id
          }
        }
      }, { throwable -> throwable.printStackTrace() })
  }
  /**
   * Fills up to three barrage rows and avatars from the top-three list, each avatar opening the
   * goods users screen. The differing runs of leading spaces set each row's starting offset.
   */
  @SuppressLint("CheckResult")
  private fun goodsThroughTop3() {
    RetrofitHelper.create().topThree(Cons.token, goodsInfoHelp!!.id.toString())
      .compose(RxSchedulers.ioToMain())
      .subscribe({ three ->
        if (three.data != null) {
          // Each row only appears when the list reaches its index, so a list of two leaves the
          // third row as it was.
          if (three.data.size > 0) {
            findViewById<ImageView>(R.id.iv_goods_activity_top1).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_goods_barrage_1).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_goods_barrage_1).text = "          " + three.data[0].scrolling_tips
            ImageUtils.loadCircle(activity, three.data[0].head_pic, findViewById<ImageView>(R.id.iv_goods_activity_top1))
            setTopOnClick(findViewById(R.id.iv_goods_activity_top1))
          }
          if (three.data.size > 1) {
            findViewById<ImageView>(R.id.iv_goods_activity_top2).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_goods_barrage_2).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_goods_barrage_2).text = "              " + three.data[1].scrolling_tips
            ImageUtils.loadCircle(activity, three.data[1].head_pic, findViewById<ImageView>(R.id.iv_goods_activity_top2))
            setTopOnClick(findViewById(R.id.iv_goods_activity_top2))
          }
          if (three.data.size > 2) {
            findViewById<ImageView>(R.id.iv_goods_activity_top3).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_goods_barrage_3).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_goods_barrage_3).text = "                   " + three.data[2].scrolling_tips
            ImageUtils.loadCircle(activity, three.data[2].head_pic, findViewById<ImageView>(R.id.iv_goods_activity_top3))
            setTopOnClick(findViewById(R.id.iv_goods_activity_top3))
          }
        }
      }, { throwable -> throwable.printStackTrace() })
  }
  /**
   * The avatar may be null, in which case no listener is set.
   */
  private fun setTopOnClick(iv_goods_activity_top: ImageView?) {
    iv_goods_activity_top?.setOnClickListener({ showGoodsUser() })
  }
  /**
   * A new Timer is created each call because a cancelled Timer cannot schedule again; it runs the
   * startup delay and CountDownTask once a second, both starting at once.
   */
  private fun countDown() {
    goodsTimerHelp = Timer();
    goodsTimerHelp.schedule(object : TimerTask() {
      override fun run() {
        // The first tick runs at once and each later tick adds one, so the count reaches 5 after
        // about 4 s. The next tick, about 5 s in, stops this task and opens the shake; the end-time
        // countdown on the same timer goes on.
        if (helpStartGame > 4) {
          cancel()
          isOpenShakeHelp = true
        } else {
          helpStartGame++
        }
      }
    }, 0, 1000)
    // CountDownTask runs on the same timer and keeps going after the delay task cancels itself.
    goodsTimerHelp.schedule(CountDownTask(this), 0, 1000)
  }
  private fun countDownLock(endDate: Long) {
    // 倒计时
    // endDate is the lock's end in epoch milliseconds; each tick shows the time left and, once it
    // has passed, unlock() lifts the overlay.
    lockTimerHelp = Timer()
    // Ticks every second from now; the field is replaced so unlock and onDestroy cancel this
    // timer.
    lockTimerHelp.schedule(CountDownLockTask(this, endDate), 0, 1000)
  }

  /**
   * Asks the server for a question. answerStatus is 2 after a paid or zero-price attempt and 4 for
   * the star unlock path. The shake is closed and the delay counter reset first, so answer must
   * open it again; a network failure only shows a toast.
   */
  @SuppressLint("CheckResult")
  internal fun getGame(answerStatus: Int) {
    helpStartGame = 0
    isOpenShakeHelp = false
    RetrofitHelper.create().getGame(Cons.token, Cons.token_help, goodsIdHelp, answerStatus)
      .compose(RxSchedulers.ioToMain())
      .subscribe({ bean ->
        Cons.THROUGH_ID = bean.data.through_id
        // The through id from the question is kept in Cons for answer to send back.
        startGame(bean, answerStatus)
      }) { throwable ->
        throwable.printStackTrace()
        showToast("获取题目失败,网络错误")
      }
  }

    //开始游戏
    private fun startGame(mTopicBeanHelp: TopicBean?, answerStatus: Int) {
        //显示答题对话框
        if (answerDialogHelp.contentView == null) {
            // The question layout is inflated once and the same dialog is reused for later
            // questions.
            answerDialogHelp = MyDialog(activity,
                    View.inflate(activity, R.layout.dialog_topic, null))
            answerDialogHelp.setCancelable(false)
        }
        //设置答题的值
        answerDialogHelp.contentView.findViewById<TextView>(R.id.tv_topic).text = mTopicBeanHelp!!
                .data.problem
        // Shows the options in a vertical list.
        val mTopicAdapter = TopicAdapter(R.layout.item_topic,
                mTopicBeanHelp.data.answer)
        answerDialogHelp.contentView.findViewById<RecyclerView>(R.id.rv_topic).layoutManager =
                LinearLayoutManager(activity)
        answerDialogHelp.contentView.findViewById<RecyclerView>(R.id.rv_topic).adapter = mTopicAdapter

        // A nonzero answerIdHelp marks a pending question for onPause and answer.
        answerIdHelp = mTopicBeanHelp.data.id
        answer_status_help = answerStatus
        //调用倒计时
        val countdown = Ref.IntRef()
        countdown.element = 9
        timerHelp = Timer()
        val task = StartGameTask(this, countdown, mTopicBeanHelp, answerStatus)
        timerHelp.schedule(task, 0, 1000)

        // A tap marks the countdown with -2 and cancels the task and timer before submitting, so
        // the round ends with exactly one answer from the tapped position.
        mTopicAdapter.setOnItemClickListener { _, _, position ->
            countdown.element = -2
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
        // The id is zeroed before the request, so a second call for the same question, from a tap,
        // timer or onPause, sends nothing.
        if (answerIdHelp > 0) {
            answerIdHelp = 0;

            // Sends the chosen option or -1, the question id, goods id, and the order number and
            // through id kept in Cons by the order and game requests.
            RetrofitHelper.create().starUnlockAnswerHelp(Cons.token,Cons.token_help,
                option.toString(), answer_id, goodsIdHelp, Cons.orderNumber,
                    Cons.THROUGH_ID, answerStatus)
                .compose(RxSchedulers.ioToMain())
                .subscribe(Consumer<AnswerBean> {
                    showToast(it.info)
                    //成功
                    if (it.status == BaseRequest.SUCCESS) {
                        // A correct answer opens the shake again.
                        isOpenShakeHelp = true
                        // Zero-price goods go to the pass screen; a status 4 round shows the
                        // unlock success dialog; any other status shows the free money reward with
                        // its rank.
                        if (goodsInfoHelp!!.single_price.toFloat() <= 0f) {
                            showToast("闯关成功")
                            showThroughSuccessDialog()
                        } else
                        //星值闯关
                            if (answerStatus == 4) {
                                showUnlockSuccessDialog(it)
                                // The unlock cost is subtracted locally only when it is positive,
                                // and the update flag is stored for other screens.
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
                        isOpenShakeHelp = false
                        //答错
                        SoundUtils.play(R.raw.error)
                        // A wrong answer plays the error sound and locks until lock_time, which is
                        // given in seconds and scaled to milliseconds here.
                        lock(it.data.lock_time.toLong() * Cons.ONE_SECOND_MILLISECOND)
                    }
                    // Refreshes the group info after every answer, right or wrong, so amounts and
                    // luck money reflect the result.
                    getSysInfo()
                }, Consumer<Throwable> { it.printStackTrace() })
        }
    }



    /**
     * 显示闯关成功对话框
     */
    private fun showThroughSuccessDialog() {
        // Plays the success sound and opens the pass screen with a fade-in.
        SoundUtils.play(R.raw.answersuccess)
        intent = Intent(this, ThroughSuccessActivity::class.java)
        startActivity(intent)
        overridePendingTransition(R.anim.alpha_1_from_0, 0)
    }


    /**
     * 显示免费的对话框
     */
    private fun showFreeMoneyDialog(refund_money: String?, sort_num: String?) {
        // The isShowing guard stops a second reward dialog, and the dialog cannot be dismissed by
        // back or an outside tap, only by its exit button.
        if (!freeDialogHelp.isShowing) {
            SoundUtils.play(R.raw.hong)
            freeDialogHelp = MyDialog(activity, View.inflate(activity,
                    R.layout.dialog_free_money, null))
            freeDialogHelp.setCancelable(false);
            freeDialogHelp.contentView.findViewById<ImageView>(R.id.iv_exit)?.
                    setOnClickListener {
                        freeDialogHelp.dismiss()
                    }
            // The details link sets SHOW_PUSH_INFO, posts ChakanMingXi for other subscribers and
            // closes this screen.
            freeDialogHelp.contentView.findViewById<TextView>(R.id.tv_chakanmingxi)?.setOnClickListener {
                //跳转到 点点明细
                ConsKey.SHOW_PUSH_INFO = 1;
                EventBus.getDefault().post(ChakanMingXi());
                finish()
            }
            // A null or empty amount shows 0.00, and a missing rank shows 0.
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
        // Shares freeDialogHelp with the free money dialog, so only one of the two can be open at
        // once.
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

            // Only null falls back to 0.00; an empty string is shown as it is, and an empty rank
            // leaves the layout's default text.
            if (refund_money == null) {
                freeDialogHelp.contentView.findViewById<TextView>(R.id.tv_luck_money).text = "0.00"
            } else {
                freeDialogHelp.contentView.findViewById<TextView>(R.id.tv_luck_money).
                        text = refund_money
            }
            if (sort_num != null && sort_num.length > 0) {
                freeDialogHelp.contentView.findViewById<TextView>(R.id.tv_good_luck_sort_num).
                        text = sort_num
            }

            freeDialogHelp.show()
        }
    }

    /**
     * Claims the pending luck money. On success it shows the cached amount with the returned rank,
     * then resets the cache to "0" so the next attempt takes the normal path until getSysInfo
     * refreshes it.
     */
    @SuppressLint("CheckResult")
    private fun activeBigMoney() {
        RetrofitHelper.create()
            .activeBigMoney(Cons.token, Cons.token_help, goodsIdHelp)
            .compose(RxSchedulers.ioToMain())
            .subscribe({
                if (it.status == BaseRequest.SUCCESS && it.data != null) {
                    SoundUtils.play(R.raw.hong)
                    showLuckMoneyDialog(Cons.luck_money_help, it.data.sort_num)
                    Cons.luck_money_help = "0"
                }
            }, {

            })
    }

    /**
     * Shown when isAnswer reports status 4. It displays who unlocked and when, the star cost and
     * the user's stars, and offers to start a status 4 round. helpUnlockDialogHelp stays true
     * until a button is pressed, which blocks shakeManagerListener.
     */
    private fun showHelpUnlockUseP(bean: IsAnswerBean, through_id: Int) {

        if (!unLockDialogHelp.isShowing) {
            helpUnlockDialogHelp = true

            val dialogView = View.inflate(activity, R.layout.dialog_help_unlock, null)
            dialogView.findViewById<TextView>(R.id.help_unlock_time).text =
                DateTimeUtils.dateTimeToString(bean.data.create_time.toLong())
            dialogView.findViewById<TextView>(R.id.tv_help_unlock_user_name).text = bean.data.user_name
            ImageUtils.loadCircle(activity, bean.data.head_pic, dialogView.findViewById<ImageView>(R.id.help_unlock_user_head_pic))

            dialogView.findViewById<ImageView>(R.id.help_unlock_user_head_pic).isSelected = true

            // unlock_status 1 charges unlock_star_value; any other status rewrites the cost to "0"
            // in goodsInfoHelp, so later local deductions subtract nothing.
            if (goodsInfoHelp!!.unlock_status == 1) {
                dialogView.findViewById<TextView>(R.id.tv_help_unlock_star_value).text =
                    "-" + goodsInfoHelp!!.unlock_star_value + "P"
            } else {
                goodsInfoHelp!!.unlock_star_value = "0"
                dialogView.findViewById<TextView>(R.id.tv_help_unlock_star_value).text =
                    "-0P"
            }
            dialogView.findViewById<TextView>(R.id.tv_help_unlock_user_star_value).text =
                Cons.user_star_value.toString() + "P"

            unLockDialogHelp = MyDialog(activity, dialogView)
            unLockDialogHelp.setCancelable(false)
            unLockDialogHelp.show()

            // Opens the main screen and asks it to show the user's star log
            dialogView.findViewById<TextView>(R.id.tv_help_unlock_goods_star_log)
                ?.setOnClickListener {
                    // Dismisses first, then opens the main screen and posts UserStarLog so that
                    // screen shows the star log.
                    unLockDialogHelp.dismiss()
                    intent = Intent(this, MainActivity::class.java)
                    startActivity(intent)
                    overridePendingTransition(
                        0,
                        R.anim.activity_out_from_left
                    )
                    EventBus.getDefault().post(UserStarLog())
                }

            if (goodsInfoHelp!!.unlock_status == 1) {
                // An empty cost string becomes "0" before the toInt comparison below.
                if (goodsInfoHelp!!.unlock_star_value != null && goodsInfoHelp!!.unlock_star_value.length == 0) {
                    goodsInfoHelp!!.unlock_star_value = "0"
                }
                // With enough stars the confirm button turns red and starts a status 4 round;
                // otherwise it turns gray and gets no listener, so tapping it does nothing.
                if (Cons.user_star_value >= goodsInfoHelp!!.unlock_star_value.toInt()) {
                    dialogView.findViewById<TextView>(R.id.tv_confirm_help_unlock_bottom)
                        .setBackgroundResource(R.drawable.shape_0_0_0_1_bg_red1)
                    dialogView.findViewById<TextView>(R.id.tv_confirm_help_unlock_bottom)
                        ?.setOnClickListener {
                            lockType = 0
                            getGame(4)
                            helpUnlockDialogHelp = false
                            unLockDialogHelp.dismiss()
                        }
                } else {
                    dialogView.findViewById<TextView>(R.id.tv_confirm_help_unlock_bottom)
                        .setBackgroundResource(R.drawable.shape_0_0_0_1_bg_gray2)

                }
            } else {
                // Without a star charge, confirm is always enabled.
                dialogView.findViewById<TextView>(R.id.tv_confirm_help_unlock_bottom)
                    .setBackgroundResource(R.drawable.shape_0_0_0_1_bg_red1)
                dialogView.findViewById<TextView>(R.id.tv_confirm_help_unlock_bottom)
                    ?.setOnClickListener {
                        lockType = 0
                        getGame(4)
                        helpUnlockDialogHelp = false
                        unLockDialogHelp.dismiss()
                    }
            }

            // Closes the dialog and returns to the goods screen
            dialogView.findViewById<TextView>(R.id.tv_confirm_back_bottom)?.setOnClickListener {
                // Back clears the pending flag and goes to the goods main screen.
                helpUnlockDialogHelp = false
                unLockDialogHelp.dismiss()
                showGoodsMain()
            }
        }
    }

    /**
     * Requests a star-value unlock for this goods. Success reopens the shake, clears the pending
     * dialog, shows the success dialog and subtracts the cost locally; failure or a network error
     * shows a failure toast.
     */
    @SuppressLint("CheckResult")
    private fun usePUnlock(answer_status: Int, through_id: Int) {
        RetrofitHelper.create()
            .starUnlockHelp(Cons.token, Cons.token_help, goodsIdHelp, Cons.orderNumber, through_id, answer_status)
            .compose(RxSchedulers.ioToMain())
            .subscribe({
                if (it.status == BaseRequest.SUCCESS) {
                    showToast("帮解锁成功")
                    isOpenShakeHelp = true
                    helpUnlockDialogHelp = false
                    unLockDialogHelp.dismiss()
                    showUnlockSuccessDialog(it)
                    Cons.user_star_value = Cons.user_star_value - goodsInfoHelp!!.unlock_star_value.toInt()
                } else {
                    showToast("帮解锁失败")
                    isOpenShakeHelp = false
                }
            }, {
                it.printStackTrace()
                showToast("帮解锁失败")
            })
    }

    /**
     * Plays the success sound and shows who unlocked in a dismissable dialog; the time line is
     * fixed text, not a timestamp.
     */
    private fun showUnlockSuccessDialog(bean: AnswerBean) {

        if (!helpUnLockSuccessDialog.isShowing) {
            SoundUtils.play(R.raw.success)
            val dialogView = View.inflate(activity, R.layout.dialog_unlock_success, null)
            dialogView.findViewById<TextView>(R.id.tv_unlock_success_time).text =
                "就在刚才^_^"
            dialogView.findViewById<TextView>(R.id.tv_unlock_success_user_name).text = bean.data.user_name
            ImageUtils.loadCircle(activity, bean.data.head_pic, dialogView.findViewById<ImageView>(R.id.iv_unlock_success_user_head_pic))

            helpUnLockSuccessDialog = MyDialog(activity, dialogView)
            helpUnLockSuccessDialog.setCancelable(true)
            helpUnLockSuccessDialog.show()
        }


    }

    /**
     * Asks the server for the helper's answer state. Status 0 or 3 with a lock time either locks
     * the screen or, when the lock end has passed, opens the shake. Status 2 sets the delay
     * counter to 1, status 4 opens the star unlock dialog, and any other reply, including null
     * data, opens the shake. Errors are ignored.
     */
    @SuppressLint("CheckResult")
    private fun isAnswer() {
        RetrofitHelper.create()
            .isAnswer2(Cons.token, Cons.token_help, goodsIdHelp)
            .compose(RxSchedulers.ioToMain())
            .subscribe({
                if (it.data != null && (it.data.answer_status == 0 || it.data.answer_status == 3)) {
                    // With an empty lock time nothing changes here, and the shake stays closed
                    // until countDown's delay opens it.
                    if (!it.data.lock_time.isNullOrEmpty()) {
                        val storeTimeMills = it.data.lock_time.toLong() * Cons.ONE_SECOND_MILLISECOND
                        // Status 3 maps to lockType 0, waiting for a friend; status 0 maps to 1,
                        // out.
                        lockType = if (it.data.answer_status == 3) 0 else 1
                        // A lock ending 60 s from now calls lock; one that ended earlier just
                        // opens the shake.
                        if (storeTimeMills > System.currentTimeMillis()) {
                            lock(storeTimeMills)
                        } else {
                            isOpenShakeHelp = true
                        }
                    }
                } else if (it.data != null && it.data.answer_status == 2) {
                    helpStartGame = 1
                } else if (it.data != null && it.data.answer_status == 4) {
                    showHelpUnlockUseP(it, it.data.through_id)
                } else {
                    isOpenShakeHelp = true
                }
            }, {

            })
    }

    //锁定
    private fun lock(lockTime: Long) {
        // Locking closes shake help, and unlock sets isOpenShakeHelp back to true.
        findViewById<TextView>(R.id.tv_find_un_lock).text = "邀请好友帮解锁"
        // The lock overlay replaces the bill row while shown.
        isOpenShakeHelp = false
        findViewById<ConstraintLayout>(R.id.rl_lock).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_2).visibility = View.GONE

        //宝物已过期
        if (goodsInfoHelp!!.end_time.toLong() * Cons.ONE_SECOND_MILLISECOND < lockTime) {
            // The lock ends after the goods end time, so no countdown is run; the out panel is
            // shown with the lockType text and the share and lock info views are hidden.
            findViewById<LinearLayout>(R.id.ll_lock_out).visibility = View.VISIBLE
            if (lockType==1){
                findViewById<TextView>(R.id.tv_lock_out_info).text = "您已出局"
            }else{
                findViewById<TextView>(R.id.tv_lock_out_info).text = "等待小伙伴解锁复活"
            }
            findViewById<ImageView>(R.id.iv_share_img).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_lock_info).visibility = View.GONE
        }
        else {
            // Otherwise the countdown runs until the lock end and then calls unlock.
            countDownLock(lockTime)
        }
    }

    //解锁
    fun unlock() {
        // A cancelled Timer accepts no new tasks and throws IllegalStateException if one is
        // scheduled, so lockTimerHelp must be reassigned before it is used again.
        lockTimerHelp.cancel()
        lockTimerHelp.purge()
        // Resets lockType and reopens the shake, then swaps the overlay back for the bill row.
        lockType = 0
        isOpenShakeHelp = true
        findViewById<ConstraintLayout>(R.id.rl_lock).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_2).visibility = View.VISIBLE
    }

    /**
     * Receives the payment result event. Success starts a status 2 round with lockType 1 and takes
     * a pending activation cost from the local star value, matching the zero-price path in
     * getGoodsOrderAli; failure only shows a toast.
     */
    @Subscribe
    fun payResponse(helpPayStatus: HelpPayStatus) {
        if (helpPayStatus.status == HelpPayStatus.Status.SUCCESS) {
            showToast("支付成功，立即闯关")
            lockType=1
            // Payment success starts the game with mode 2.
            getGame(2)
            if (goodsInfoHelp!!.active_star_value>0&&goodsInfoHelp!!.active_star_user==0){
                Cons.user_star_value=Cons.user_star_value-goodsInfoHelp!!.active_star_value
                Sp.getInstance().putString(ConsKey.IS_UPDATE_STAR_VALUE, "1")
            }
        } else {
            showToast("支付失败")
        }
    }

    /**
     * Wires taps, swipes and the shake listener. On the lock overlay and the background image, a
     * left swipe opens the goods users, down opens the bill and up opens the archives; on the end
     * time row, a tap or up swipe opens the archives.
     */
    override fun setListener() {
        findViewById<LinearLayout>(R.id.ll_top3)?.setOnClickListener {
            showGoodsUser()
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

        findViewById<TextView>(R.id.tv_lock_money_info)?.setOnClickListener {
            startSysBillActivity()
        }

        val gestureHelper = GestureHelper()
        gestureHelper.gestureListener(findViewById<ConstraintLayout>(R.id.rl_lock), object : GestureHelper.OnGestureListener {
            override fun onClick() {

            }

            override fun onLeftSlide() {
                showGoodsUser()
            }

            override fun onRightSlide() {
            }

            override fun onDownSlide() {
                startSysBillActivity()
            }

            override fun onUpSlide() {
                startSysArchivesActivity()
            }

        })

        val gestureHelper1 = GestureHelper()
        gestureHelper1.gestureListener(findViewById<ImageView>(R.id.iv_bg_1), object : GestureHelper.OnGestureListener {
            override fun onClick() {

            }

            override fun onLeftSlide() {
                showGoodsUser()
            }

            override fun onRightSlide() {
            }

            override fun onDownSlide() {
                startSysBillActivity()
            }

            override fun onUpSlide() {
                startSysArchivesActivity()
            }

        })


        val gestureHelper2 = GestureHelper()
        gestureHelper2.gestureListener(findViewById<LinearLayout>(R.id.ll_goods_ent_time), object : GestureHelper.OnGestureListener {
            override fun onClick() {
                startSysArchivesActivity()
            }

            override fun onLeftSlide() {
                showGoodsUser()
            }

            override fun onRightSlide() {
            }

            override fun onDownSlide() {
            }

            override fun onUpSlide() {
                startSysArchivesActivity()
            }

        })


        // Shake events are routed through Sys1ActivityShakeListener, which receives this activity.
        shakeManagerHelp.setShakeListener(Sys1ActivityShakeListener(this))

        findViewById<RelativeLayout>(R.id.rl_find_friend_lock)?.setOnClickListener {
            // The invite row opens the share screen so a friend can be asked to unlock.
            startShareActivity()
        }


        findViewById<ImageView>(R.id.iv_help_top1)?.setOnClickListener {
            // The helper avatars only show a toast that the feature is for the current shaker.
            showToast("此功能仅限当前甩客使用")
        }

        findViewById<ImageView>(R.id.iv_help_top2)?.setOnClickListener {
            showToast("此功能仅限当前甩客使用")
        }

        findViewById<ImageView>(R.id.iv_help_top3)?.setOnClickListener {
            showToast("此功能仅限当前甩客使用")
        }

        findViewById<ImageView>(R.id.iv_start_goods_small_image)?.setOnClickListener {
            // The small goods image leads back to the goods main screen.
            showGoodsMain()
        }

    }

    /**
     * Gate run before an attempt. A locked screen only shows a toast; refunded or complete goods
     * open the bill; no activation cost, or a cost this user has already paid, goes straight to
     * shakeManagerListener. Otherwise an activation dialog appears, with a working confirm only
     * when the user has enough stars; for a cost of 20 and 15 stars the gray not-enough dialog is
     * shown.
     */
    fun checkGoodsStatus(){
        if (findViewById<ConstraintLayout>(R.id.rl_lock).visibility == View.VISIBLE) {
            showToast("被锁定不能继续帮甩")
            return
        }

        if (goodsInfoHelp!!.refund_status>0||goodsInfoHelp!!.goods_shuai_num>=goodsInfoHelp!!.points){
            startSysBillActivity()
            return
        }
        if (goodsInfoHelp!!.active_star_value==0){
            shakeManagerListener()
            return
        }
        if (goodsInfoHelp!!.active_star_value > 0 && goodsInfoHelp!!.active_star_user == 1) {
            shakeManagerListener()
            return
        }
        if (Cons.user_star_value>=goodsInfoHelp!!.active_star_value){
            val activeView = View.inflate(activity, R.layout.dialog_star_active, null)
            activeView.findViewById<TextView>(R.id.tv_star_active).text = "-${goodsInfoHelp!!.active_star_value.toString()}P"
            activeView.findViewById<TextView>(R.id.tv_star_active_type).text = "激活"
            activeView.findViewById<TextView>(R.id.tv_user_star_value).text="${Cons.user_star_value.toString()}P"
            activeView.findViewById<TextView>(R.id.tv_confirm_star_active).text = "确 定 激 活      开 启 甩 付"
            activeView.findViewById<TextView>(R.id.tv_confirm_star_active).setBackgroundResource(R.drawable.shape_0_0_1_1_bg_red1)
            val activeDialog = MyDialog(activity, activeView)
            activeDialog.setCancelable(true)
            if (!activeDialog.isShowing) {
                activeDialog.show()
            }
            // Confirm only proceeds; the stars are subtracted locally later, after payment or the
            // zero-price start.
            activeView.findViewById<TextView>(R.id.tv_confirm_star_active)?.setOnClickListener {
                activeDialog.dismiss()
                shakeManagerListener()
            }

            // The star log link closes the dialog, opens the main screen and posts UserStarLog.
            activeView.findViewById<TextView>(R.id.tv_goods_star_log)?.setOnClickListener {
                activeDialog.dismiss()
                //跳转星光日志
                intent = Intent(this, MainActivity::class.java)
                startActivity(intent)
                overridePendingTransition(0, R.anim.activity_out_from_left)
                EventBus.getDefault().post(UserStarLog())
            }
        }else{
            val activeView = View.inflate(activity, R.layout.dialog_star_active, null)
            activeView.findViewById<TextView>(R.id.tv_star_active).text = "-${goodsInfoHelp!!.active_star_value.toString()}P"
            activeView.findViewById<TextView>(R.id.tv_star_active_type).text = "激活"
            activeView.findViewById<TextView>(R.id.tv_user_star_value).text="${Cons.user_star_value.toString()}P"
            activeView.findViewById<TextView>(R.id.tv_confirm_star_active).text = "星 光 值 不 足"
            activeView.findViewById<TextView>(R.id.tv_confirm_star_active).setBackgroundResource(R.drawable.shape_0_0_1_1_bg_gray2)
            val activeDialog = MyDialog(activity, activeView)
            activeDialog.setCancelable(true)
            if (!activeDialog.isShowing) {
                activeDialog.show()
            }

            // The not-enough dialog offers only the star log link; its confirm button has no
            // listener.
            activeView.findViewById<TextView>(R.id.tv_goods_star_log)?.setOnClickListener {
                activeDialog.dismiss()
                //跳转星光日志
                intent = Intent(this, MainActivity::class.java)
                startActivity(intent)
                overridePendingTransition(0, R.anim.activity_out_from_left)
                EventBus.getDefault().post(UserStarLog())
            }
        }
    }

    /**
     * Opens the goods users screen with the goods id as an Int, which needs goodsIdHelp to be
     * numeric.
     */
    private fun showGoodsUser() {
        intent = Intent(this, GoodsUserActivity::class.java)
        intent.putExtra(ConsKey.GOODS_ID, goodsIdHelp.toInt())
        startActivity(intent)
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_from_left)
    }

    private fun showGoodsMain() {
        // goods_type 1 passes the goods id to the main screen; any other type opens it without
        // extras.
        if (goodsInfoHelp!!.goods_type == 1) {
            intent = Intent(this, MainActivity::class.java)
            intent.putExtra(ConsKey.GOODS_ID, goodsIdHelp.toInt())
            startActivity(intent)
            overridePendingTransition(0, R.anim.activity_out_from_left)
        } else {
            intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
            overridePendingTransition(0, R.anim.activity_out_from_left)
        }
    }

    /**
     * Builds the pay notice dialog. It shows the number of the next shake, the current count plus
     * one, so 7 done shows 8. Zero-price goods get an answer button and no notice page; priced
     * goods get a pay button with the price and a notice page chosen by payment type. Confirm
     * dismisses and calls startPayment.
     */
    private fun payInfo() {
        if (!payDialogHelp.isShowing) {
            payDialogHelp =
                MyDialog(activity, View.inflate(activity, R.layout.dialog_shuaifuxuzhi, null))

            payDialogHelp.contentView.let {
                it.findViewById<TextView>(R.id.tv_check_info).visibility = View.GONE
                it.findViewById<TextView>(R.id.tv_pay_info_2).text =
                    (goodsInfoHelp!!.goods_shuai_num + 1).toString() + " "
            }
            if (goodsInfoHelp!!.single_price.toFloat() == 0F) {
                payDialogHelp.contentView.let {
                    it.findViewById<TextView>(R.id.tv_dialog_pay_num_info).text = "次答题"
                    it.findViewById<TextView>(R.id.tv_confirm).text = "立 即 帮 答"
                    it.findViewById<LinearLayout>(R.id.ll_pay_info_tip).visibility = View.GONE
                    it.findViewById<WebView>(R.id.wv_pay_info).visibility = View.GONE
                }

            } else {
                payDialogHelp.contentView.let {
                    it.findViewById<TextView>(R.id.tv_dialog_pay_num_info).text = "次甩付"
                    val text = StringBuilder()
                        .append("确 认 帮 付 款（ ")
                        .append(goodsInfoHelp!!.single_price)
                        .append("元 ）")
                        .toString()
                    it.findViewById<TextView>(R.id.tv_confirm).text = text
                    it.findViewById<LinearLayout>(R.id.ll_pay_info_tip).visibility = View.VISIBLE
                    it.findViewById<WebView>(R.id.wv_pay_info).visibility = View.VISIBLE
                    //第三方支付（1:微信 2:支付宝）
                    if (Cons.payment_type == 1) {
                        // payment_type 1 loads the WeChat notice page; any other value loads the
                        // Alipay one.
                        it.findViewById<WebView>(R.id.wv_pay_info)
                            .loadUrl("http://s.paynotice.example/wx_pay_notice_help.html")
                    } else {
                        it.findViewById<WebView>(R.id.wv_pay_info)
                            .loadUrl("http://s.paynotice.example/ali_pay_notice_help.html")
                    }
                }

            }
            payDialogHelp.contentView.findViewById<TextView>(R.id.tv_confirm)?.setOnClickListener {
                payDialogHelp.dismiss()
                startPayment()
            }
            payDialogHelp.show()
        }
    }

    /**
     * Only runs while the shake is open; payment_type 1 orders through WeChat, and 2 or any other
     * value through Alipay, where zero-price goods also skip payment and start the game.
     */
    private fun startPayment() {
        if (isOpenShakeHelp) {
            //第三方支付（1:微信 2:支付宝）
            when (Cons.payment_type) {
                1 -> getGoodsOrderWx()
                2 -> getGoodsOrderAli()
                else -> getGoodsOrderAli()
            }
        } else {
            showToast("答错题被锁定,无法进行甩一甩操作")

        }
    }

    /**
     * Ordered gates for one attempt: pending unlock dialog, missing goods (reload), refund,
     * complete count, no permission, finished campaign, lock overlay and sold-out stock. The final
     * shake is held for the owner unless luck money is pending. With no luck money the server
     * check leads to payInfo; otherwise activeBigMoney claims the luck money.
     */
    private fun shakeManagerListener() {

        if (helpUnlockDialogHelp) {
            return
        }


        if (null == goodsInfoHelp) {
            getGoodsInfo()
            return
        }
        if (goodsInfoHelp!!.refund_status > 0) {
            startSysBillActivity()
            return
        }

        if (goodsInfoHelp!!.goods_shuai_num >= goodsInfoHelp!!.points) {
            startSysBillActivity()
        } else {
            if (goodsInfoHelp != null && goodsInfoHelp!!.is_shuai == 0) {
                showToastShort("无权限")
                return
            }
            if (null != goodsInfoHelp && goodsInfoHelp!!.is_finish == 1) {
                showToast("甩购已结束")
                return

            }
            val view = findViewById<ConstraintLayout>(R.id.rl_lock)
            if (view.visibility == View.VISIBLE) {
                showToast("被锁定不能继续帮甩")
                return
            }
            if (goodsInfoHelp!!.stock <= goodsInfoHelp!!.sale_volumes) {
                showToast("商品已抢完")
                return
            }

            //最后一甩留给甩客自己
            if (Cons.luck_money_help=="0" && goodsInfoHelp!!.points - goodsInfoHelp!!.goods_shuai_num == 1) {
                showToast("最后一甩留给甩客自己吧！")
                return
            }

            if (Cons.luck_money_help=="0" ) {
                //非最后一甩
                RetrofitHelper.create()
                    .checkHelperThrough(Cons.token, Cons.token_help,goodsInfoHelp!!.id.toString())
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(Consumer<CheckThroughBean> {
                        if (it.status == BaseRequest.SUCCESS) {
                            payInfo()
                        } else {
                            // Error code "201" also opens the share screen before the server
                            // message is shown.
                            if (it.err_code == "201") {
                                startShareActivity()
                            }
                            showToast(it.info)
                        }

                    }, Consumer<Throwable> { it.printStackTrace() })
            }else{
                activeBigMoney()
            }

        }
    }

    /**
     * Passes the goods info, share type "0" and the helper token to the share screen.
     */
    private fun startShareActivity() {
        val intent = Intent(activity, ShareActivity::class.java)
        intent.putExtra(ConsKey.GOODS_INFO, goodsInfoHelp)
        intent.putExtra(ConsKey.SHARE_TYPE, "0")
        intent.putExtra(ConsKey.TOKEN, Cons.token_help)
        startActivity(intent)
    }

    /**
     * Opens the helper bill screen with the current shake count and goods id, or shows a toast if
     * goods info has not loaded yet.
     */
    private fun startSysBillActivity() {
        if (null == goodsInfoHelp) {
            showToast("商品获取失败")
            return
        }
        val intent = Intent(activity, SysBillHelperActivity::class.java)
        intent.putExtra(
            ConsKey.GOODS_PROGRESS_NUM,
            goodsInfoHelp!!.goods_shuai_num

        )
        intent.putExtra(ConsKey.GOODS_ID, goodsInfoHelp!!.id.toString())
        startActivity(intent)
    }


    /**
     * Opens the helper archives screen with goods details and a direct price of single_price times
     * points as a Float string, so 2.5 and 4 give "10.0". The user bonus extra is added only on
     * the success layout with no refund.
     */
    private fun startSysArchivesActivity() {

        if (null == activity) {
            return
        }

        if (null == goodsInfoHelp) {
            showToast("商品获取失败")
            return
        }
        val intent = Intent(activity, SysArchivesHelperActivity::class.java)
        intent.putExtra(ConsKey.GOODS_ID, goodsInfoHelp!!.id.toString())
        intent.putExtra(ConsKey.GOODS_TYPE, goodsInfoHelp!!.goods_type)
        intent.putExtra(
            ConsKey.ZHI_GOU, (goodsInfoHelp!!.single_price.toFloat() * goodsInfoHelp!!.points)
                .toString()
        )
        intent.putExtra(ConsKey.GOODS_NAME, goodsInfoHelp!!.goods_name)
        intent.putExtra(ConsKey.PURCHASE_PRICE, goodsInfoHelp!!.purchase_price)
        if (ConsKey.SUCCESS_HELP == 1) {
            if (goodsInfoHelp!!.refund_status == 0) {
                intent.putExtra(ConsKey.USER_BONUS, 1)
            }
        }
        startActivity(intent)
    }

    override fun setLayout(): Int = R.layout.activity_sys

}
