/*
 * Binds goods items to rows with two layouts. A running item gets a live countdown to end_time and
 * a horizontal strip of user head pictures. Other items get a static text with the time until
 * start_time. start_time and end_time are numeric strings in seconds, turned into milliseconds
 * with Cons.ONE_SECOND_MILLISECOND. Each row's countdown is an Rx interval kept in subscribes,
 * keyed by its view holder. It is cancelled when the row is bound again, when the item ends or
 * when dispose() runs.
 */
package com.dorrovio.shuaishuaile.adapter

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.bean.netbean.TagGoodsBean
import com.dorrovio.shuaishuaile.cons.Cons
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class AnswerMoneyAdapter(layoutResId: Int, data: MutableList<TagGoodsBean.DataBean>?, private val context: Context) : BaseQuickAdapter<TagGoodsBean.DataBean, BaseViewHolder>(layoutResId, data) {

    /**
     * Only holds the adapter of the most recently bound running row; each such binding replaces
     * it.
     */
    private lateinit var headPic25Adapter: HeadPic25Adapter

    /**
     * The not-going layout is chosen when either time is missing or empty, when start is still
     * ahead, or when end has passed. Otherwise the going layout is used. Both paths finish in
     * setTemplate so the hidden block takes no space.
     */
    override fun convert(helper: BaseViewHolder?, item: TagGoodsBean.DataBean?) {
        // A recycled row stops the countdown of the item it showed before.
        subscribes.remove(helper)?.dispose()

        if (item!!.start_time == null || item.start_time.isEmpty() || item.end_time == null || item.end_time.isEmpty() || item.start_time.toLong() * Cons.ONE_SECOND_MILLISECOND > System.currentTimeMillis() || item.end_time.toLong() * Cons.ONE_SECOND_MILLISECOND < System.currentTimeMillis()) {
            helper!!.setVisible(R.id.cl_answer_money_going, false)
                    .setVisible(R.id.cl_answer_money_not_going, true)
                    .setText(R.id.answer_money_points_not_going, item.points.toString())
                    .setText(R.id.tv_answer_money_goods_time_not_going_name, item.goods_name)
                    .setText(R.id.tv_answer_money_content_price_not_going, item.market_price)
                    .setText(R.id.tv_answer_money_stock_not_going, item.stock.toString())
                    .setText(R.id.tv_answer_money_goods_time_not_going, getTimeString("", (item.start_time?.toLongOrNull() ?: 0) * Cons.ONE_SECOND_MILLISECOND - System.currentTimeMillis(), false) + "  后开始")
            setTemplate(helper)
        } else {
            helper!!.setVisible(R.id.cl_answer_money_going, true)
                    .setVisible(R.id.cl_answer_money_not_going, false)
                    .setText(R.id.answer_money_points, item.points.toString())
                    .setText(R.id.tv_answer_money_goods_name, item.goods_name)
                    .setText(R.id.tv_answer_money_content_price, item.market_price)
                    .setText(R.id.tv_answer_money_stock, item.stock.toString())
                    .setText(R.id.tv_answer_money_user_total, item.user_total.toString() + "人")
                    .setText(R.id.tv_answer_money_goods_status, "正在进行中...")
                    .addOnClickListener(R.id.cl_answer_money_going)

            // Writes the remaining time at once, then keeps it updated every second.
            countDown(helper, item.end_time.toLong())
            val recyclerView = helper.getView<RecyclerView>(R.id.tv_answer_money_user)
            // A new head-picture adapter is made on each bind, so a recycled row shows this item's
            // users.
            headPic25Adapter = HeadPic25Adapter(R.layout.item_head_pic_25, item.user_head_list, context)
            recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            recyclerView.adapter = headPic25Adapter
            setTemplate(helper)
        }
    }

    /**
     * Turns the visibility set by convert into layout size: WRAP_CONTENT by MATCH_PARENT for the
     * shown block, GONE and 0×0 for the hidden one. Restoring full size matters, because an
     * earlier binding of the same recycled row may have shrunk that block to 0×0.
     */
    private fun setTemplate(helper: BaseViewHolder?) {
        //设置模板的隐藏
        val constraintLayout = helper!!.getView<ConstraintLayout>(R.id.cl_answer_money_going)
        val params1 = constraintLayout.layoutParams
        if (constraintLayout.visibility == View.VISIBLE) {
            params1.height = ViewGroup.LayoutParams.WRAP_CONTENT
            params1.width = ViewGroup.LayoutParams.MATCH_PARENT
            constraintLayout.visibility = View.VISIBLE
        } else {
            constraintLayout.visibility = View.GONE
            params1.height = 0
            params1.width = 0
        }
        constraintLayout.layoutParams = params1

        val notGoing = helper.getView<ConstraintLayout>(R.id.cl_answer_money_not_going)
        val params2 = notGoing.layoutParams
        if (notGoing.visibility == View.VISIBLE) {
            params2.height = ViewGroup.LayoutParams.WRAP_CONTENT
            params2.width = ViewGroup.LayoutParams.MATCH_PARENT
            notGoing.visibility = View.VISIBLE
        } else {
            notGoing.visibility = View.GONE
            params2.height = 0
            params2.width = 0
        }
        notGoing.layoutParams = params2
    }

    /**
     * 格式化时间
     */
    private fun getTimeString(startStr: String, show: Long, showSecond: Boolean): String {
        var time = ""
        // A zero or negative span returns the zero text, and the prefix is left out.
        if (show <= 0) {
            return if (showSecond)
                "0小时0分0秒"
            else
                "0小时0分"
        } else {
            var seconds: Long
            var minute: Long
            var hour: Long
            var day: Long
            var remaining = show

            day = remaining / Cons.ONE_DAY_MILLISECOND
            remaining -= day * Cons.ONE_DAY_MILLISECOND

            hour = remaining / Cons.ONE_HOUR_MILLISECOND
            remaining -= hour * Cons.ONE_HOUR_MILLISECOND

            minute = remaining / Cons.ONE_MINUTE_MILLISECOND
            remaining -= minute * Cons.ONE_MINUTE_MILLISECOND

            seconds = remaining / Cons.ONE_SECOND_MILLISECOND
            // The prefix is written either way; a day count follows it only for spans of at least
            // one day.
            if (day > 0) {
                time += startStr + day.toString() + "天"
            } else {
                time += startStr
            }
            time += hour.toString() + "小时"
            time += minute.toString() + "分"
            if (showSecond) {
                time += seconds.toString() + "秒"
            }
        }
        return time
    }

    /**
     * 倒计时显示: the running ticker of each row, until the row is bound again, its item ends or
     * dispose() is called.
     */
    private val subscribes = HashMap<BaseViewHolder?, Disposable>()

    /** Stops the countdowns of all rows; the list's screen calls it when it is destroyed. */
    fun dispose() {
        // Every ticker is disposed before the map is emptied, so no interval keeps writing to rows
        // afterwards.
        subscribes.values.forEach { it.dispose() }
        subscribes.clear()
    }

    /**
     * An endTime already past shows the ended text and starts no ticker. Otherwise a per-second
     * ticker is stored under this holder; convert has already removed any older one for the same
     * holder.
     */
    private fun countDown(helper: BaseViewHolder?, endTime: Long) {
        //小于当前时间显示结束
        if (endTime * Cons.ONE_SECOND_MILLISECOND <= System.currentTimeMillis()) helper!!.setText(R.id.tv_answer_money_goods_time, "剩余：0小时0分0秒").setText(R.id.tv_answer_money_goods_status, "活动已结束")
        else {
            // show is recomputed from the clock on each tick rather than counted down, so late
            // ticks do not make the display drift.
            var show = endTime * Cons.ONE_SECOND_MILLISECOND - System.currentTimeMillis()
            helper!!.setText(R.id.tv_answer_money_goods_time, getTimeString("剩余：", show, true))
            // The first tick comes one second after subscribing, which is why the text is set once
            // just above. interval runs on Rx's computation scheduler, so results are moved to the
            // main thread before touching views.
            subscribes[helper] = Observable.interval(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Consumer<Long> {
                        override fun accept(t: Long?) {
                            show = endTime * Cons.ONE_SECOND_MILLISECOND - System.currentTimeMillis()
                            if (show < 0) {
                                helper.setText(R.id.tv_answer_money_goods_time, "剩余：0小时0分0秒")
                                        .setText(R.id.tv_answer_money_goods_status, "活动已结束")
                                // Once the item has ended, removing and disposing this entry stops
                                // further updates until the row is bound again.
                                subscribes.remove(helper)?.dispose()
                            } else {
                                helper.setText(R.id.tv_answer_money_goods_time, getTimeString("剩余：", show, true))
                            }
                        }
                    })
        }
    }
}
