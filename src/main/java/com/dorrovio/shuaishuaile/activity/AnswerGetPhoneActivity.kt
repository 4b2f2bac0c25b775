/*
 * Shows a paged list of goods from the tag-goods endpoint and closes itself when the user taps a
 * row's child view, swipes left or presses back. init builds the adapter over the shared
 * answerPhoneData list and fetches page 1. setListener wires the item clicks, the gesture handlers
 * and a scroll listener that asks for the next page when the list comes to rest at its last item
 * after a downward scroll. getAnswerPhoneGoodsList is the only loader: status decides whether it
 * sends a request, page decides which page it asks for, and statusStr holds the toast text shown
 * on each bottom scroll.
 */
package com.dorrovio.shuaishuaile.activity

import android.annotation.SuppressLint
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View

import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.adapter.AnswerPhoneAdapter
import com.dorrovio.shuaishuaile.bean.netbean.BaseRequest
import com.dorrovio.shuaishuaile.bean.netbean.TagGoodsBean
import com.dorrovio.shuaishuaile.cons.Cons
import com.dorrovio.shuaishuaile.net.RetrofitHelper
import com.dorrovio.shuaishuaile.net.RxSchedulers
import com.dorrovio.shuaishuaile.utils.GestureHelper

import kotlinx.android.synthetic.main.activity_answer_get_phone.*

class AnswerGetPhoneActivity : BaseActivity() {

    // Load gate: 0 lets a request start and 1 blocks it. A full page resets it to 0. A short page
    // leaves it at 1, so loading stops for good. An error or a failed answer resets it to 0 so the
    // next bottom scroll retries.
    private var status = 0
    // The adapter holds this same list object, so the list is cleared and appended in place rather
    // than replaced, and notifyDataSetChanged redraws from it.
    private var answerPhoneData = ArrayList<TagGoodsBean.DataBean>()
    private lateinit var answerPhoneAdapter: AnswerPhoneAdapter
    // Next page to request, starting at 1; it only moves forward after a page comes back with at
    // least rows items.
    private var page = 1
    // Page size sent to the server and the test for whether more pages may exist: 20 or more items
    // advance page, and fewer mark the end.
    private var rows = 20
    // Toast text shown on each bottom scroll; it switches to the finished text once a short page
    // arrives and is never set back.
    private var statusStr = "加载中"

    // Runs from BaseActivity.onCreate before setListener, so the adapter exists by the time
    // setListener attaches the click handler to it.
    override fun init() {
        answerPhoneAdapter = AnswerPhoneAdapter(R.layout.item_answer_phone, answerPhoneData, activity)
        rv_answer_phone_goods_list.layoutManager = LinearLayoutManager(activity)
        rv_answer_phone_goods_list.adapter = answerPhoneAdapter
        getAnswerPhoneGoodsList()
    }

    @SuppressLint("CheckResult")
    private fun getAnswerPhoneGoodsList() {
        // Calls made while a request is in flight, or after the last page, stop here, so repeated
        // bottom scrolls send no duplicate requests.
        if (status == 0) {
            status = 1
            // RxSchedulers.ioToMain delivers the result on the main thread, which the view changes
            // below need.
            RetrofitHelper.create().getTagGoodsList(Cons.token, 18, page, rows, 3)
                .compose(RxSchedulers.ioToMain())
                .subscribe({
                    if (BaseRequest.success(it.status)) {
                        // An empty but non-null list hides the RecyclerView and shows the info
                        // text instead; a null list leaves both views as they are.
                        if (it.data != null && it.data.size < 1) {
                            tv_answer_phone_goods_list_info.visibility = View.VISIBLE
                            rv_answer_phone_goods_list.visibility = View.GONE
                        }
                        // Only the first load clears the list; page is never reset in this class,
                        // so later pages always append.
                        if (page == 1) {
                            answerPhoneData.clear()
                        }
                        if (it.data != null && it.data.isNotEmpty()) {
                            answerPhoneData.addAll(it.data)
                            answerPhoneAdapter.notifyDataSetChanged()
                        }
                        // Example: with rows 20, a page of 20 items moves page from 1 to 2 and
                        // reopens the gate. A page of 7, or null data, leaves status at 1, so
                        // later scrolls only show the finished toast.
                        if (it.data != null && it.data.size >= rows) {
                            page++
                            status = 0
                        } else {
                            statusStr = "加载完毕"
                        }
                    } else {
                        // A failed answer reopens the gate, so the next scroll to the bottom asks
                        // for the same page again.
                        status = 0
                    }
                }, {
                    // A network or parsing error reopens the gate without changing page, so the
                    // next bottom scroll retries the same page.
                    status = 0
                    it.printStackTrace()
                })
        }
    }

    // Back finishes the screen with the slide animation. Every key, back included, is reported as
    // not handled, and super.onKeyDown is not called.
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_from_left)
        }
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        // The rows' countdowns go with the screen.
        answerPhoneAdapter.dispose()
    }

    override fun setListener() {
        // Sets Cons.open_hero_product to the tapped row's goods_id and then closes the screen. The
        // position can index answerPhoneData because the adapter shows that same list.
        answerPhoneAdapter.setOnItemChildClickListener { _, _, position ->
            Cons.open_hero_product = answerPhoneData[position].goods_id
            finish()
            overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_from_left)

        }
        // The same left-swipe-to-close handler goes on the root layout, the content layout, the
        // empty-state text and the list, so the swipe works whichever of them gets the touch.
        GestureHelper().gestureListener(ll_answer_phone, object : GestureHelper.OnGestureListener {
            override fun onClick() {
            }

            override fun onUpSlide() {
            }

            override fun onDownSlide() {
            }

            override fun onRightSlide() {
            }

            override fun onLeftSlide() {
                finish()
                overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_from_left)
            }
        })
        GestureHelper().gestureListener(ll_answer_phone_cont, object : GestureHelper.OnGestureListener {
            override fun onClick() {
            }

            override fun onUpSlide() {
            }

            override fun onDownSlide() {
            }

            override fun onRightSlide() {
            }

            override fun onLeftSlide() {
                finish()
                overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_from_left)
            }
        })
        GestureHelper().gestureListener(tv_answer_phone_goods_list_info, object : GestureHelper.OnGestureListener {
            override fun onClick() {
            }

            override fun onUpSlide() {
            }

            override fun onDownSlide() {
            }

            override fun onRightSlide() {
            }

            override fun onLeftSlide() {
                finish()
                overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_from_left)
            }
        })
        // The list gets its handler through gestureListenerOnScroll, alongside the RecyclerView
        // scroll listener set below.
        GestureHelper().gestureListenerOnScroll(rv_answer_phone_goods_list, object : GestureHelper.OnGestureListener {
            override fun onClick() {

            }

            override fun onUpSlide() {

            }

            override fun onDownSlide() {

            }

            override fun onRightSlide() {

            }

            override fun onLeftSlide() {
                finish()
                overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_from_left)
            }

        })
        // On this view a plain tap also closes the screen, as well as a left swipe.
        GestureHelper().gestureListener(answer_phone_activity_id, object : GestureHelper.OnGestureListener {
            override fun onClick() {
                finish()
                overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_from_left)
            }

            override fun onUpSlide() {

            }

            override fun onDownSlide() {

            }

            override fun onRightSlide() {

            }

            override fun onLeftSlide() {
                finish()
                overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_from_left)
            }
        })
        // isSlidingToLast holds the direction of the latest scroll step, so reaching the end by
        // scrolling upward starts no load.
        rv_answer_phone_goods_list.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            var isSlidingToLast = false

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // 当不滚动时
                val manager: LinearLayoutManager? = recyclerView.layoutManager as LinearLayoutManager?
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 获取最后一个完全显示的item position
                    val lastVisibleItemPosition = manager!!.findLastCompletelyVisibleItemPosition()
                    // Example: with 20 rows loaded, a load starts only when item 19 is fully
                    // visible as scrolling stops after a downward scroll.
                    val totalItemCount = manager.getItemCount()

                    // 判断是否滚动到底部，并且是向下滚动
                    if (lastVisibleItemPosition == totalItemCount - 1 && isSlidingToLast) {
                        //加载更多功能的代码
                        showToastShort(statusStr)
                        // The toast above shows on every bottom scroll, even when the status gate
                        // drops this call.
                        getAnswerPhoneGoodsList()
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                //dy>0表示向下滑动
                isSlidingToLast = dy > 0
            }
        })
    }

    // BaseActivity.onCreate reads this to inflate the content view before init runs.
    override fun setLayout(): Int {
        return R.layout.activity_answer_get_phone
    }

}
