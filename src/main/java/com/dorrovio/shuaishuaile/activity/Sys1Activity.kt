package com.dorrovio.shuaishuaile.activity

import android.annotation.SuppressLint
import android.graphics.Paint
import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.bean.netbean.BaseRequest
import com.dorrovio.shuaishuaile.bean.netbean.GoodsInfoBean
import com.dorrovio.shuaishuaile.cons.Cons
import com.dorrovio.shuaishuaile.cons.ConsKey
import com.dorrovio.shuaishuaile.net.RetrofitHelper
import com.dorrovio.shuaishuaile.net.RxSchedulers
import com.dorrovio.shuaishuaile.utils.ImageUtils
import com.dorrovio.shuaishuaile.utils.ShakeManager
import com.dorrovio.shuaishuaile.view.MyDialog
import com.dorrovio.shuaishuaile.view.MyDilaog
import java.util.Timer
import org.greenrobot.eventbus.EventBus

class Sys1Activity : BaseActivity() {

    private lateinit var unLockDialogHelp: MyDialog
    private lateinit var helpUnLockSuccessDialog: MyDialog
    private lateinit var answerDialogHelp: MyDilaog
    private lateinit var freeDialogHelp: MyDialog
    private lateinit var payDialogHelp: MyDilaog
    private lateinit var userDetailDialogHelp: MyDilaog
    private var shakeManagerHelp: ShakeManager? = null
    private var goodsIdHelp = ""
    private var isOpenSakeHelp = false
    internal var goodsInfoHelp: GoodsInfoBean.DataBean? = null
    var timerHelp = Timer()
    var timer1Help = Timer()
    var timer2Help = Timer()
    var helpStartGame = 0
    var openArchivesHelp = 0
    var answerIdHelp = 0
    var answer_status_help = 0
    var lockType = 0
    private var helpUnlockDialogHelp=false
    override fun init() {
        unLockDialogHelp = MyDialog(getActivity())
        helpUnLockSuccessDialog = MyDialog(getActivity())
        answerDialogHelp = MyDilaog(getActivity())
        freeDialogHelp = MyDialog(getActivity())
        payDialogHelp = MyDilaog(getActivity())
        userDetailDialogHelp = MyDilaog(getActivity())
        EventBus.getDefault().register(this)
        shakeManagerHelp = ShakeManager(getActivity())
        goodsIdHelp = intent.getStringExtra(ConsKey.GOODS_ID)
        openArchivesHelp = intent.getIntExtra(ConsKey.OPEN_ARCHIVES, 0)
        loadHead(null, findViewById<ImageView>(R.id.iv_user_head_2))
        (findViewById<ImageView>(R.id.iv_search_light).background as AnimationDrawable).start()

        // A marquee TextView only scrolls while selected, so these four are selected at start.
        findViewById<TextView>(R.id.tv_paomadeng).isSelected = true
        findViewById<TextView>(R.id.tv_goods_barrage_1).isSelected = true
        findViewById<TextView>(R.id.tv_goods_barrage_2).isSelected = true
        findViewById<TextView>(R.id.tv_goods_barrage_3).isSelected = true

        // Assigning flags replaces every paint flag, including anti-aliasing, so the next line
        // turns anti-aliasing back on after the strike-through is set.
        findViewById<TextView>(R.id.tv_yuanjia).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        findViewById<TextView>(R.id.tv_yuanjia).paint.isAntiAlias = true


        findViewById<RelativeLayout>(R.id.rl_user_start_unlock).visibility = View.GONE

        // These shared counters are reset each time this screen initialises, so the bill screen
        // can open again on a new visit.
        ConsKey.SUCCESS_HELP = 0
        ConsKey.SHOW_HELP_BILL = 0//控制账单界面弹出次数
    }

    /**
     * 获取新的以前的记录
     */
    @SuppressLint("CheckResult")
    private fun getNewOldRecord() {
        RetrofitHelper.create()
            .get_new_old_record(Cons.token, Cons.token_help, goodsIdHelp, 1, 3)
            .compose(RxSchedulers.ioToMain()).subscribe({ friend ->
                ImageUtils.loadCircle(getActivity(), R.mipmap.help, findViewById<ImageView>(R.id.iv_help_top1))
                ImageUtils.loadCircle(getActivity(), R.mipmap.help, findViewById<ImageView>(R.id.iv_help_top2))
                ImageUtils.loadCircle(getActivity(), R.mipmap.help, findViewById<ImageView>(R.id.iv_help_top3))
                findViewById<TextView>(R.id.iv_help_top1_share).visibility = View.GONE
                findViewById<TextView>(R.id.iv_help_top2_share).visibility = View.GONE
                findViewById<TextView>(R.id.iv_help_top3_share).visibility = View.GONE
                // Slots are filled in list order, and a list shorter than three leaves the rest as
                // placeholders.
                if (BaseRequest.success(friend.status) && friend.data != null && friend.data.size != 0) {
                    for (i in 0 until friend.data.size) {
                        if (i == 0) {
                            ImageUtils.loadCircle(getActivity(), friend.data[i].head_pic, findViewById<ImageView>(R.id.iv_help_top1))
                            findViewById<ImageView>(R.id.iv_help_top1).isSelected = true
                            findViewById<TextView>(R.id.iv_help_top1_share).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.iv_help_top1_share).text = friend.data[i].help_total
                        }
                        if (i == 1) {
                            ImageUtils.loadCircle(getActivity(), friend.data[i].head_pic, findViewById<ImageView>(R.id.iv_help_top2))
                            findViewById<ImageView>(R.id.iv_help_top2).isSelected = true
                            findViewById<TextView>(R.id.iv_help_top2_share).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.iv_help_top2_share).text = friend.data[i].help_total
                        }
                        if (i == 2) {
                            ImageUtils.loadCircle(getActivity(), friend.data[i].head_pic, findViewById<ImageView>(R.id.iv_help_top3))
                            findViewById<ImageView>(R.id.iv_help_top3).isSelected = true
                            findViewById<TextView>(R.id.iv_help_top3_share).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.iv_help_top3_share).text = friend.data[i].help_total
                            // Only three slots exist, so the handler ends after the third entry
                            // and any further entries are ignored.
                            return@subscribe
                        }
                    }
                }
            }, {

            })
    }

    @SuppressLint("CheckResult")
    private fun getGoodsInfo() {
        RetrofitHelper.create()
            .getGoodsInfo(Cons.token, Cons.token_help, goodsIdHelp)
            .compose(RxSchedulers.ioToMain()).subscribe({ bean ->
                if (BaseRequest.success(bean.status)) {
                    findViewById<TextView>(R.id.tv_paomadeng).text = bean.data[0].goods_name
                    // goodsInfoHelp is set here, before setUi and the calls after it run.
                    goodsInfoHelp = bean.data[0]
                    setUi()
                    isAnswer()
                    getSysInfo()
                    countDown()
                    // The top-three request runs only while goods_shuai_num is below points and
                    // progress_status is neither 1 nor 2.
                    if (bean.data[0].goods_shuai_num < bean.data[0].points && bean.data[0].progress_status != 1 && bean.data[0].progress_status != 2) {
                        goodsThroughTop3()
                    }
                    // The bill screen opens at most once per visit: the counter is raised before
                    // it starts, so a later goods reload skips it.
                    if (goodsInfoHelp!!.refund_status > 0 && ConsKey.SHOW_HELP_BILL < 1) {
                        ConsKey.SHOW_HELP_BILL ++//控制账单界面弹出次数
                        startSysBillActivity()
                    }
                    if (openArchivesHelp == 1) {
                        // The flag is cleared before opening, so the archives screen opens only on
                        // the first successful load and not on any reload.
                        openArchivesHelp = 0
                        startSysArchivesActivity()
                    }

                }
            }, {

            })
    }

}
