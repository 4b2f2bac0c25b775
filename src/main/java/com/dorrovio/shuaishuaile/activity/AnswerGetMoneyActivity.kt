/*
 * Shows a paged list of goods fetched with fixed query values, and closes itself on a left swipe,
 * a tap on the root view, the back key or a tap on an entry. A single status flag gates
 * getTagGoodsList so that only one request runs at a time. A full page advances page and reopens
 * the gate, while a short or missing page keeps it shut for good. The scroll listener asks for the
 * next page when the list settles on its last item after a downward move. An optional hero card,
 * shown when Cons.hero_start is positive, copies that value into Cons.open_hero_product before
 * closing.
 */
package com.dorrovio.shuaishuaile.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.adapter.AnswerMoneyAdapter
import com.dorrovio.shuaishuaile.bean.netbean.BaseRequest
import com.dorrovio.shuaishuaile.bean.netbean.TagGoodsBean
import com.dorrovio.shuaishuaile.cons.Cons
import com.dorrovio.shuaishuaile.cons.ConsKey
import com.dorrovio.shuaishuaile.net.RetrofitHelper
import com.dorrovio.shuaishuaile.net.RxSchedulers
import com.dorrovio.shuaishuaile.utils.DateTimeUtils
import com.dorrovio.shuaishuaile.utils.GestureHelper
import kotlinx.android.synthetic.main.activity_answer_get_money.*

class AnswerGetMoneyActivity : BaseActivity() {
    override fun setLayout(): Int {
        return R.layout.activity_answer_get_money
    }

    // This is set to 1 while a request runs and stays at 1 after the last page, so later calls
    // return at once; only a full page, a failed status or an error set it back to 0.
    private var status = 0 // 0 闲置 1：加载中


    private lateinit var answerMoneyAdapter: AnswerMoneyAdapter
    private var answerMoneyData = ArrayList<TagGoodsBean.DataBean>()
    private var page = 1
    // This is the page size, and a response with fewer items than rows counts as the last page.
    // With 20, pages of 20, 20 and then 7 items leave page at 3 and send no more requests.
    private var rows = 20
    // This is the text shown by the bottom-of-list toast; it becomes "加载完毕" once a short page
    // arrives.
    private var statusStr = "加载中"

    override fun init() {
        tv_hero_mark_num.text = Cons.hero_mark_num
        // Cons.hero_end_time must parse as a Long, or toLong throws while the screen starts.
        tv_hero_mark_time.text = "剩余：" + DateTimeUtils.dateTimeToStringHero(Cons.hero_end_time.toLong())


        answerMoneyAdapter = AnswerMoneyAdapter(R.layout.item_answer_money, answerMoneyData, activity)

        rv_answer_money_goods_list.layoutManager = LinearLayoutManager(activity)
        rv_answer_money_goods_list.adapter = answerMoneyAdapter

        getTagGoodsList()

        if (Cons.hero_start > 0){
            cl_user_center_hero_mark.visibility = View.VISIBLE
        }else{
            cl_user_center_hero_mark.visibility = View.GONE
        }

    }

    @SuppressLint("CheckResult")
    private fun getTagGoodsList() {
        if (status == 0) {
            status = 1
            RetrofitHelper.create()
                    .getTagGoodsList(Cons.token, 16, page, rows, 4)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe({ bean ->
                        if (BaseRequest.success(bean.status)) {
                            // This is checked on every page: an empty list in a response hides the
                            // list and shows the info text, while a null data field changes
                            // neither.
                            if (bean.data != null && bean.data.size < 1){
                                tv_answer_money_goods_list_info.visibility = View.VISIBLE
                                rv_answer_money_goods_list.visibility = View.GONE
                            }
                            // Page 1 replaces the contents, and later pages append to the same
                            // list the adapter holds.
                            if (page == 1) {
                                answerMoneyData.clear()
                            }
                            if (null != bean.data && !bean.data.isEmpty()) {
                                answerMoneyData.addAll(bean.data)
                                answerMoneyAdapter.notifyDataSetChanged()
                            }
                            // A null data field also goes to the else branch, so it too ends
                            // paging with the gate still closed.
                            if (bean.data != null && bean.data.size >= rows) {
                                page++
                                status = 0
                            } else {
                                statusStr = "加载完毕"
                            }
                        } else {
                            // A failed answer reopens the gate, so the next scroll to the bottom
                            // asks for the same page again.
                            status = 0
                        }

                    }, { e ->
                        status = 0
                        e.printStackTrace()
                    })
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key closes the screen with the reverse slide animation; every key, back
            // included, returns false.
            finish()
            overridePendingTransition(R.anim.activity_in_from_left, R.anim.activity_out_from_right)
        }
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        // The rows' countdowns go with the screen.
        answerMoneyAdapter.dispose()
    }

    override fun setListener() {
        // Every child click the adapter reports is handled the same way, with no check of view.id;
        // the goods id goes along as a string and this screen closes.
        answerMoneyAdapter.setOnItemChildClickListener { adapter, view, position ->
                val intent = Intent(activity , SysActivity::class.java)
                intent.putExtra(ConsKey.GOODS_DETAIL_SOURCE , 1)
                intent.putExtra(ConsKey.GOODS_ID,answerMoneyData[position].goods_id.toString())
                startActivity(intent)
                finish()
        }


        // The same left-swipe close is attached to four views, so the gesture works on each of
        // them.
        GestureHelper().gestureListener(ll_answer_money, object : GestureHelper.OnGestureListener {
            override fun onClick() {
            }

            override fun onLeftSlide() {
                finish()
                overridePendingTransition(R.anim.activity_in_from_left, R.anim.activity_out_from_right)
            }

            override fun onRightSlide() {
            }

            override fun onUpSlide() {
            }

            override fun onDownSlide() {
            }
        })

        GestureHelper().gestureListener(ll_answer_money_cont, object : GestureHelper.OnGestureListener {
            override fun onClick() {
            }

            override fun onLeftSlide() {
                finish()
                overridePendingTransition(R.anim.activity_in_from_left, R.anim.activity_out_from_right)
            }

            override fun onRightSlide() {
            }

            override fun onUpSlide() {
            }

            override fun onDownSlide() {
            }
        })

        GestureHelper().gestureListener(tv_answer_money_goods_list_info, object : GestureHelper.OnGestureListener {
            override fun onClick() {

            }

            override fun onLeftSlide() {
                finish()
                overridePendingTransition(R.anim.activity_in_from_left, R.anim.activity_out_from_right)


            }

            override fun onRightSlide() {
            }

            override fun onUpSlide() {
            }

            override fun onDownSlide() {
            }
        })

        GestureHelper().gestureListenerOnScroll(rv_answer_money_goods_list, object : GestureHelper.OnGestureListener {
            override fun onClick() {

            }

            override fun onLeftSlide() {
                finish()
                overridePendingTransition(R.anim.activity_in_from_left, R.anim.activity_out_from_right)

            }

            override fun onRightSlide() {
            }

            override fun onUpSlide() {
            }

            override fun onDownSlide() {
            }
        })

        // On this view a plain tap closes the screen as well.
        GestureHelper().gestureListener(answer_money_activity_id, object : GestureHelper.OnGestureListener {
            override fun onClick() {
                finish()
                overridePendingTransition(R.anim.activity_in_from_left, R.anim.activity_out_from_right)
            }

            override fun onLeftSlide() {
                finish()
                overridePendingTransition(R.anim.activity_in_from_left, R.anim.activity_out_from_right)

            }

            override fun onRightSlide() {
            }

            override fun onUpSlide() {
            }

            override fun onDownSlide() {
            }
        })

        cl_user_center_hero_mark.setOnClickListener {
            // This copies hero_start into the shared Cons.open_hero_product before closing, and
            // does nothing else.
            Cons.open_hero_product = Cons.hero_start
            finish()
            overridePendingTransition(R.anim.activity_in_from_left, R.anim.activity_out_from_right)

        }

        rv_answer_money_goods_list.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            var isSlidingToLast = false

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // A load starts only when scrolling stops, the last item is fully visible and
                    // the last reported movement was downward; the toast shows statusStr each
                    // time, even when the gate then turns the request away.
                    if (layoutManager!!.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1 && isSlidingToLast) {
                        showToastShort(statusStr)
                        getTagGoodsList()

                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only the most recent dy counts, so a final small upward move cancels the load
                // even at the bottom.
                isSlidingToLast = dy > 0
            }
        })
    }
}
