/*
 * Shows one timed-sale goods item passed in the launching Intent: a live countdown, stock and
 * price fields, and an HTML detail body in a WebView. init reads the item, then initView uses its
 * start time to choose the countdown target and its is_show_attr flag to choose which layout group
 * is visible. setListener adds a pull-down-to-close gesture on the scroll view and a shake gesture
 * that opens SysActivity once the sale has begun. Shake detection runs only between onResume and
 * onPause, and the single Timer drives the countdown until its target passes or the page is
 * destroyed.
 */
package com.dorrovio.shuaishuaile.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Paint
import android.view.MotionEvent
import android.view.View
import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.bean.netbean.GoodsInfoBean
import com.dorrovio.shuaishuaile.cons.Cons
import com.dorrovio.shuaishuaile.cons.ConsKey
import com.dorrovio.shuaishuaile.utils.HelpUtils
import com.dorrovio.shuaishuaile.utils.ImageUtils
import com.dorrovio.shuaishuaile.utils.ShakeManager
import kotlinx.android.synthetic.main.activity_goods_info.*
import java.util.Timer
import java.util.TimerTask

class GoodsInfoActivity : BaseActivity() {

    /**
     * Read from the Intent in init; being lateinit, any access before that throws.
     */
    private lateinit var goodsInfo: GoodsInfoBean.DataBean
    /**
     * dy is the reference Y of the pull-down gesture and my the latest move Y, both in the scroll
     * view's touch coordinates.
     */
    private var dy: Float = 0.toFloat()
    private var my: Float = 0.toFloat()
    private var uy: Float = 0.toFloat()
    private lateinit var shakeManager: ShakeManager
    // The countdown's timer, cancelled in onDestroy so its thread does not outlive the page.
    private val timer = Timer()

    override fun init() {
        // setListener and onResume dereference this lateinit field, so it has to be assigned here.
        shakeManager = ShakeManager(activity)
        overridePendingTransition(R.anim.activity_in, 0)
        // Assigning flags replaces every paint flag, anti-aliasing included, which is why the next
        // line turns it back on.
        tv_original_price.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        tv_original_price.paint.isAntiAlias = true
        ImageUtils.loadImg(activity, R.mipmap.shuaiyishuai, iv_shake)
        // The cast throws if the extra is absent or of another type.
        goodsInfo = intent.getSerializableExtra(ConsKey.GOODS_INFO) as GoodsInfoBean.DataBean
        initView()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initView() {
        val currentTime = System.currentTimeMillis()
        // start_time is in seconds, so it is scaled to milliseconds before the comparison with
        // currentTimeMillis. Before the start, the counts are masked and the countdown aims at the
        // start. Otherwise it aims at the end.
        if (currentTime < goodsInfo.start_time.toLong() * Cons.ONE_SECOND_MILLISECOND) {//未开始
            // When the start is reached the timer stops at zero; it does not switch to the end
            // countdown by itself.
            countDown(goodsInfo.start_time.toLong() * Cons.ONE_SECOND_MILLISECOND)
            tv_limit_count.text = "限***件"
            tv_surplus_count.text = "余***件"
            tv_goods_start_end_time.text = "距离开始："

        } else {
            countDown(goodsInfo.end_time.toLong() * Cons.ONE_SECOND_MILLISECOND)
            tv_limit_count.text = "限" + goodsInfo.stock + "件"
            tv_surplus_count.text = "余" + goodsInfo.current_stock + "件"
            tv_goods_start_end_time.text = "距离结束："
        }
        tv_goods_standard.text = goodsInfo.goods_standard
        tv_shuai_count.text = goodsInfo.points.toString()
        tv_original_price.text = goodsInfo.market_price + "元"
        ImageUtils.loadRound(activity, goodsInfo.image_small, iv_min_goods_icon, 15)
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.layoutAlgorithm = android.webkit.WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        // The detail fragment goes through getHtmlData so that its images are scaled down to the
        // screen width.
        webView.loadDataWithBaseURL("", getHtmlData(goodsInfo.goods_detail), "text/html", "utf-8", null)
        // A value of 1 shows the attribute layout and the shake image. Any other value shows the
        // name and time layout instead. The shake listener is registered in both cases.
        if (goodsInfo.is_show_attr == 1) {
            ll_goods_info_2.visibility = View.VISIBLE
            ll_goods_standard.visibility = View.VISIBLE
            iv_shake.visibility = View.VISIBLE
            ll_goods_info_4.visibility = View.VISIBLE
            iv_goods_info_border_2.visibility = View.VISIBLE
            iv_goods_info_border_1.visibility = View.VISIBLE

            ll_goods_info_1.visibility = View.GONE
            ll_goods_info_1_1.visibility = View.GONE

        } else {
            ll_goods_info_2.visibility = View.GONE
            ll_goods_standard.visibility = View.GONE
            iv_shake.visibility = View.GONE
            ll_goods_info_4.visibility = View.GONE
            iv_goods_info_border_2.visibility = View.GONE
            iv_goods_info_border_1.visibility = View.GONE

            ll_goods_info_1.visibility = View.VISIBLE
            ll_goods_info_1_1.visibility = View.VISIBLE
            tv_goods_info_name.text = goodsInfo.goods_name
            tv_goods_info_time.text = goodsInfo.create_time
        }
    }

    /**
     * bodyHTML is inserted unescaped between a viewport head that caps img width at 100% and a
     * black, margin-free body.
     */
    private fun getHtmlData(bodyHTML: String): String {
        val head = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head>"
        return "$head<body style='margin:0 0 0 0;background-color:black;'>$bodyHTML</body></html>"
    }

    /**
     * Ticks at once, then every 1000 ms. Each tick hops to the UI thread because the views may
     * only be touched there.
     */
    private fun countDown(time: Long) {
        timer.schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    val currentTime = System.currentTimeMillis()
                    // The remaining time is recomputed from the clock on every tick, so late ticks
                    // do not add up to drift.
                    val intervalTime = time - currentTime
                    if (intervalTime >= 0) {
                        // Each unit is peeled off in turn. For example, 90,061,000 ms left gives 1
                        // day, 1 hour, 1 minute and 1 second when the constants are those unit
                        // lengths in ms.
                        val day = intervalTime / Cons.ONE_DAY_MILLISECOND
                        var surplusTime = intervalTime - day * Cons.ONE_DAY_MILLISECOND
                        val hour = surplusTime / Cons.ONE_HOUR_MILLISECOND
                        surplusTime -= hour * Cons.ONE_HOUR_MILLISECOND
                        val minute = surplusTime / Cons.ONE_MINUTE_MILLISECOND
                        surplusTime -= minute * Cons.ONE_MINUTE_MILLISECOND
                        val second = surplusTime / Cons.ONE_SECOND_MILLISECOND
                        tv_day.text = day.toString()
                        tv_hour.text = hour.toString()
                        tv_minute.text = minute.toString()
                        tv_second.text = second.toString()
                    } else {
                        // Here cancel() resolves to the enclosing TimerTask. Cancelling the Timer
                        // as well ends its thread, and after that no task can be scheduled on it
                        // again.
                        cancel()
                        timer.cancel()
                        timer.purge()
                    }
                }
            }
        }, 0, 1000)
    }

    /**
     * While true, the next move made with the view at its top becomes the new reference point.
     */
    private var initDy: Boolean = true

    override fun setListener() {
        scrollView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN ->
                        //记录按下的位置
                        dy = event.y
                    MotionEvent.ACTION_UP -> {
                        uy = event.y
                        initDy = true
                    }
                    MotionEvent.ACTION_MOVE -> {
                        my = event.y
                        val sy = scrollView.scrollY
                        // Closing is only possible with the view scrolled to its top. The
                        // reference is the first move there, so a drag from 300 to 520 (220 > 200)
                        // finishes the page.
                        if (sy == 0) {
                            if (initDy) {
                                dy = my
                                initDy = false
                            }
                            if (my - dy > 200) {
                                finish()
                            }
                        }
                    }
                }
                // The result comes from the activity's onTouchEvent. When that is false, the
                // ScrollView still gets the event and keeps scrolling.
                return super@GoodsInfoActivity.onTouchEvent(event)
            }
        })
        shakeManager.setShakeListener(object : ShakeManager.ShakeListener {
            override fun onShake() {
                // Users who are not logged in are sent to log in. Otherwise is_shuai 0 gets a
                // toast, 1 goes on to the start check, and any other value does nothing.
                if (HelpUtils.isLogin()) {
                    when (goodsInfo.is_shuai) {
                        0 -> showToastShort("无权限")
                        1 -> {
                            val currentTime = System.currentTimeMillis()
                            if (currentTime >= goodsInfo.start_time.toLong() * Cons.ONE_SECOND_MILLISECOND) {//是否开始
                                ConsKey.INDEX_JUMP = 1
                                // This reassigns the activity's own intent property, so any later
                                // read of intent sees this new one.
                                intent = Intent(this@GoodsInfoActivity, SysActivity::class.java)
                                intent.putExtra(ConsKey.GOODS_ID, goodsInfo.id.toString())
                                startActivity(intent)
                            } else {
                                showToastShort("抢购未开始")
                            }
                        }
                    }
                } else {
                    startActivity(LoginActivity::class.java)
                }
            }
        })
    }

    override fun finish() {
        super.finish()
        // The exit animation is set right after finish so that it applies to this closing
        // transition.
        overridePendingTransition(0, R.anim.activity_out)
    }

    override fun onResume() {
        super.onResume()
        // The shake sensor listens only while the page is in the foreground, and onPause stops it.
        shakeManager.start()
    }

    override fun onPause() {
        super.onPause()
        shakeManager.stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the timer thread if the countdown is still running; if the countdown already
        // cancelled it, the call has no further effect.
        timer.cancel()
    }

    override fun setLayout(): Int = R.layout.activity_goods_info
}
