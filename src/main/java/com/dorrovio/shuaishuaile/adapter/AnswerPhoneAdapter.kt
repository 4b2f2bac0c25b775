/*
 * Binds each goods row of a list, showing its name, price, participant count, avatar strip and a
 * time label, and chooses one of two states from the item's start_time and end_time, which are in
 * seconds. For a running item, convert calls countDown. countDown stores a one-second ticker per
 * view holder in subscribes and rewrites the "剩余" label through getTimeString until the end time
 * passes. Any other item shows the time until it starts. setTemplate then sizes the background
 * from the user list's visibility, so it must run after convert sets that visibility. Because
 * convert disposes a row's old ticker first, each holder keeps at most one.
 */
package com.dorrovio.shuaishuaile.adapter

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.bean.netbean.TagGoodsBean
import com.dorrovio.shuaishuaile.cons.Cons
import com.dorrovio.shuaishuaile.utils.ImageUtils
import com.dorrovio.shuaishuaile.utils.PixelUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class AnswerPhoneAdapter(layoutResId: Int, data: MutableList<TagGoodsBean.DataBean>?, private val context: Context)
    : BaseQuickAdapter<TagGoodsBean.DataBean, BaseViewHolder>(layoutResId, data) {

    /**
     * Replaced on every bind, so it only ever refers to the avatar adapter of the row bound last.
     */
    private lateinit var headPic25Adapter: HeadPic25Adapter
    /**
     * Holds the running ticker of each row, until the row is bound again, its item ends or
     * dispose() is called.
     */
    private val subscribes = HashMap<BaseViewHolder?, Disposable>()

    /** Stops the countdowns of all rows; the list's screen calls it when it is destroyed. */
    fun dispose() {
        subscribes.values.forEach { it.dispose() }
        subscribes.clear()
    }


    override fun convert(helper: BaseViewHolder?, item: TagGoodsBean.DataBean?) {
        // A recycled row stops the countdown of the item it showed before.
        subscribes.remove(helper)?.dispose()
        // A null holder or item throws NullPointerException here. Both containers are made visible
        // first because a recycled row may have had the user list hidden by the not-started
        // branch.
        helper!!.setVisible(R.id.cl_answer_phone_going, true)
                .setVisible(R.id.ll_answer_phone_user_list, true)
                .setText(R.id.tv_answer_phone_goods_name, item!!.goods_name)
                .setText(R.id.tv_answer_phone_single_price, "￥" + item.single_price)
                .setText(R.id.tv_answer_phone_user_total, item.user_total.toString() + "人")

        val mViewUser = helper.getView<RecyclerView>(R.id.tv_answer_phone_user)

        // A new horizontal avatar adapter is built over item.user_head_list on every bind.
        headPic25Adapter = HeadPic25Adapter(R.layout.item_head_pic_25, item.user_head_list, context)
        mViewUser!!.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mViewUser!!.adapter = headPic25Adapter

        // An empty image_small skips loading; 35 is passed to loadRound as its rounding argument.
        if (item.image_small.length > 0) {
            val mViewGoodsImg = helper.getView<ImageView>(R.id.iv_answer_phone_goods_img)
            ImageUtils.loadRound(context, item.image_small, mViewGoodsImg, 35)
        }

        val mViewGoodsName = helper.getView<TextView>(R.id.tv_answer_phone_goods_name)
        mViewGoodsName.setSelected(true);

        val mViewBg = helper.getView<ConstraintLayout>(R.id.cl_answer_phone_bg)

        // Running: started and not yet ended
        if (item.start_time != null && item.start_time.length > 0 && item.end_time != null && item.end_time.length > 0
                && item.start_time.toLong() * Cons.ONE_SECOND_MILLISECOND <= System.currentTimeMillis()
                && item.end_time.toLong() * Cons.ONE_SECOND_MILLISECOND >= System.currentTimeMillis()) {
            // Only running rows register this child view, so only they forward its clicks to the
            // adapter's item-child click listener.
            helper.addOnClickListener(R.id.cl_answer_phone_going)
            // end_time is in seconds and is scaled by ONE_SECOND_MILLISECOND; the window test
            // above compares both times against the current clock in milliseconds.
            countDown(helper, item.end_time.toLong())
            mViewBg.setBackgroundResource(R.drawable.shape_1_1_1_1_bg_purple1)
            setTemplate(helper)
            return
        }

        // This is reached when either time is empty or now is outside the window. A missing
        // start_time shows the same zero time as a past one.
        helper.setVisible(R.id.ll_answer_phone_user_list, false)
                .setText(R.id.tv_answer_phone_goods_time, getTimeString("", (item.start_time?.toLongOrNull() ?: 0) * Cons.ONE_SECOND_MILLISECOND - System.currentTimeMillis(), false) + "  后开始")
        mViewBg.setBackgroundResource(R.drawable.shape_1_1_1_1_bg_gray14)
        setTemplate(helper)
    }

    /**
     * Reads the visibility that convert has just set, so calling it before that step would size
     * the row for its previous state.
     */
    private fun setTemplate(helper: BaseViewHolder?) {
        val mViewUser = helper!!.getView<LinearLayout>(R.id.ll_answer_phone_user_list)
        val mViewBg = helper.getView<ConstraintLayout>(R.id.cl_answer_phone_bg)

        val layoutParams = mViewBg.getLayoutParams()
        if (mViewUser.getVisibility() == View.VISIBLE) {
            layoutParams.height = PixelUtils.dip2px(context, 230f);
            // -1 is the value of LayoutParams.MATCH_PARENT.
            layoutParams.width = -1;
        } else {
            layoutParams.height = PixelUtils.dip2px(context, 200f);
            layoutParams.width = 0;
        }
        mViewBg.setLayoutParams(layoutParams)
    }

    /**
     * Splits a millisecond span by successive division and subtraction. With Cons at 86,400,000,
     * 3,600,000, 60,000 and 1,000 ms, 90,061,000 ms with showSecond gives "1天1小时1分1秒". Days appear
     * only when above zero, but hours and minutes are always shown.
     */
    private fun getTimeString(startStr: String, show: Long, showSecond: Boolean): String {
        var timeString = startStr
        var show = show
        // A zero or negative span returns only the zero text, and startStr is dropped.
        if (show <= 0) {
            timeString = if (showSecond) "0小时0分0秒" else "0小时0分"
            return timeString
        } else {
            val day = show / Cons.ONE_DAY_MILLISECOND
            show -= Cons.ONE_DAY_MILLISECOND * day
            val hour = show / Cons.ONE_HOUR_MILLISECOND
            show -= Cons.ONE_HOUR_MILLISECOND * hour
            val minute = show / Cons.ONE_MINUTE_MILLISECOND
            show -= Cons.ONE_MINUTE_MILLISECOND * minute
            // Any part below one second is truncated.
            val second = show / Cons.ONE_SECOND_MILLISECOND
            if (day > 0) {
                timeString += day.toString() + "天"
            }

            timeString += hour.toString() + "小时"
            timeString += minute.toString() + "分"
            if (showSecond) {
                timeString += second.toString() + "秒"
            }

            return timeString
        }
    }

    /**
     * If the end has already passed, this writes zeros and starts no ticker. Otherwise it writes
     * the text at once, because interval emits its first tick only after one second.
     */
    private fun countDown(helper: BaseViewHolder?, endTime: Long) {
        var show: Long = 0
        if (endTime * Cons.ONE_SECOND_MILLISECOND <= System.currentTimeMillis()) {
            helper!!.setText(R.id.tv_answer_phone_goods_time, "剩余：0小时0分0秒")
        } else {
            val show1 = endTime * Cons.ONE_SECOND_MILLISECOND - System.currentTimeMillis()
            helper!!.setText(R.id.tv_answer_phone_goods_time, getTimeString("剩余：", show1, true))
            // interval ticks on a background scheduler, so observeOn moves setText to the main
            // thread. The Disposable is keyed by holder so that convert and dispose() can stop it.
            subscribes[helper] = Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<Long> {
                @Throws(Exception::class)
                override fun accept(l: Long) {
                    // Each tick recomputes the span from the clock instead of decrementing it, so
                    // a late tick does not add drift.
                    show = endTime * Cons.ONE_SECOND_MILLISECOND - System.currentTimeMillis()
                    if (show < 0) {
                        helper.setText(R.id.tv_answer_phone_goods_time, "剩余：0小时0分0秒")
                        // The finished ticker removes and disposes its own entry, so dispose()
                        // does not need to reach it.
                        subscribes.remove(helper)?.dispose()
                        return
                    }
                    helper.setText(R.id.tv_answer_phone_goods_time, getTimeString("剩余：", show, true))
                }

            })
        }
    }
}
