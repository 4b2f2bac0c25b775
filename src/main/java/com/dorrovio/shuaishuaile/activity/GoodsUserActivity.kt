/*
 * Shows two paged lists of users for one goods id, a finished list and an ongoing list, and lets
 * the user open a detail screen from either one. init reads the goods id, binds each RecyclerView
 * to an adapter that wraps its backing ArrayList, and requests page 1 of both lists. Each list has
 * its own page, page size, status text and 0/1 load gate; a fetch runs only while its gate is 0,
 * fills in the total label, and hands the page to a setter that appends rows and decides whether
 * another page exists. Scrolling down to the last item requests the next page, a row's child click
 * routes by token, and a right swipe closes the screen.
 */
package com.dorrovio.shuaishuaile.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.adapter.GoodsUserCompleteAdapter
import com.dorrovio.shuaishuaile.adapter.GoodsUserOngoingAdapter
import com.dorrovio.shuaishuaile.bean.netbean.BaseRequest
import com.dorrovio.shuaishuaile.bean.netbean.GoodsUserBean
import com.dorrovio.shuaishuaile.cons.Cons
import com.dorrovio.shuaishuaile.cons.ConsKey
import com.dorrovio.shuaishuaile.net.RetrofitHelper
import com.dorrovio.shuaishuaile.net.RxSchedulers
import com.dorrovio.shuaishuaile.utils.GestureHelper
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_goods_user.*

class GoodsUserActivity : BaseActivity() {

    // Load gate for the finished list. 0 means a request may start. 1 means a request is in flight
    // or the last page has been reached. It goes back to 0 on a network error, a failed status or
    // after a full page arrives.
    private var completeStatus = 0
    // Taken from the intent extra, or 0 when it is absent; it is sent with every request and
    // passed on as a String to the screens opened from a row.
    private var goodsId = 0
    // Both adapters wrap the same ArrayList objects declared below, so the setters change those
    // lists in place and then call notifyDataSetChanged instead of swapping in new lists.
    private lateinit var goodsUserCompleteAdapter: GoodsUserCompleteAdapter
    private lateinit var goodsUserOngoingAdapter: GoodsUserOngoingAdapter

    // Load gate for the ongoing list, with the same meaning as completeStatus.
    private var ongoingStatus = 0

    private var goodsUserCompleteData: ArrayList<GoodsUserBean.DataBean.GoodsUserListBean> =
        ArrayList()
    // One-based page number sent to the server; it goes up only after a full page arrives.
    private var completePage = 1
    // Page size: it is sent as the row count, it is the threshold for a full page, and it is the
    // step between ranking numbers.
    private var completeRows = 30
    // Toasted when the user scrolls to the bottom; once a short page arrives it becomes the second
    // text, because no further page will load.
    private var completeStatusStr = "加载中"

    private var goodsUserOngoingData: ArrayList<GoodsUserBean.DataBean.GoodsUserListBean> =
        ArrayList()
    private var ongoingPage = 1
    private var ongoingRows = 30
    private var ongoingStatusStr = "加载中"


    override fun setLayout(): Int {
        return R.layout.activity_goods_user
    }

    // The adapters are attached before the two requests start because the response handlers notify
    // them; the two requests run independently of each other.
    override fun init() {

        goodsId = intent.getIntExtra(ConsKey.GOODS_ID, 0)

        goodsUserCompleteAdapter = GoodsUserCompleteAdapter(
            R.layout.item_goods_user_complete,
            goodsUserCompleteData, activity
        )
        rv_goods_user_complete.layoutManager = LinearLayoutManager(activity)
        rv_goods_user_complete.adapter = goodsUserCompleteAdapter

        goodsUserOngoingAdapter = GoodsUserOngoingAdapter(
            R.layout.item_goods_user_ongoing,
            goodsUserOngoingData, activity
        )
        rv_goods_user_ongoing.layoutManager = LinearLayoutManager(activity)
        rv_goods_user_ongoing.adapter = goodsUserOngoingAdapter

        getGoodsUserComplete()
        getGoodsUserOnGoing()
    }


    // Returns without doing anything while the gate is 1, so repeated bottom-scroll events during
    // a request, or after the last page, send nothing.
    @SuppressLint("CheckResult")
    private fun getGoodsUserComplete() {
        if (completeStatus == 0) {
            completeStatus = 1
            RetrofitHelper.create()
                .getGoodsUserComplete(Cons.token, completePage, completeRows, goodsId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(
                    Consumer { bean ->
                        if (BaseRequest.success(bean.status)) {
                            // With a total of zero the empty-state view replaces the list; nothing
                            // in this class switches them back.
                            if (bean.data.total < 1){
                                rv_goods_user_complete_status.visibility = View.VISIBLE
                                rv_goods_user_complete.visibility = View.GONE
                            }
                            // The label shows the server's total plus a suffix, not the number of
                            // rows loaded so far.
                            rv_goods_user_success_total.text = bean.data.total.toString() + "人"
                            setGoodsUserCompleteList(bean.data)
                        } else {
                            // A failed status reopens the gate without advancing the page.
                            completeStatus = 0
                        }
                    },
                    Consumer {
                        // On error, as on a failed status, the gate reopens with the same page
                        // number, so the next scroll to the bottom retries that page.
                        completeStatus = 0
                    }
                )
        }
    }


    private fun setGoodsUserCompleteList(
        data: GoodsUserBean.DataBean
    ) {

        // Page 1 replaces the list contents; later pages are appended.
        if (completePage == 1) {
            goodsUserCompleteData.clear()
        }

        // Ranks continue across pages: with completePage 2 and 30 rows, the first item gets
        // (2-1)*30+0+1 = 31.
        for (i in data.list!!.indices) {
            data.list!![i].ranking = (completePage - 1) * completeRows + i + 1
        }

        goodsUserCompleteData.addAll(data.list!!)
        goodsUserCompleteAdapter.notifyDataSetChanged()

        // A full page means more may follow: 30 rows at page 2 moves to page 3 and reopens the
        // gate; 12 rows changes the status text and leaves the gate at 1.
        if (data.list != null && data.list!!.size >= completeRows) {
            completePage++
            completeStatus = 0
        } else {
            completeStatusStr = "加载完毕"
        }
    }


    // Same flow as getGoodsUserComplete, for the ongoing list.
    @SuppressLint("CheckResult")
    private fun getGoodsUserOnGoing() {
        if (ongoingStatus == 0) {
            ongoingStatus = 1
            RetrofitHelper.create()
                .getGoodsUserOngoing(Cons.token, ongoingPage, ongoingRows, goodsId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(
                    Consumer { bean ->
                        if (BaseRequest.success(bean.status)) {
                            if (bean.data.total < 1){
                                rv_goods_user_ongoing_status.visibility = View.VISIBLE
                                rv_goods_user_ongoing.visibility = View.GONE
                            }
                            rv_goods_user_ongoing_total.text = bean.data.total.toString() + "人"
                            setGoodsUserOngoingList(bean.data)
                        } else {
                            ongoingStatus = 0
                        }
                    },
                    Consumer {
                        ongoingStatus = 0
                    }
                )
        }
    }


    // Unlike the finished list, no ranking is assigned here.
    private fun setGoodsUserOngoingList(
        data: GoodsUserBean.DataBean
    ) {

        if (ongoingPage == 1) {
            goodsUserOngoingData.clear()
        }
        goodsUserOngoingData.addAll(data.list!!)
        goodsUserOngoingAdapter.notifyDataSetChanged()

        // Example: 30 rows at page 1 moves to page 2 and reopens the gate; 5 rows changes the
        // status text and leaves the gate at 1, so later scrolls only show the toast.
        if (data.list!!.size < ongoingRows) {
            ongoingStatusStr = "加载完毕"
        } else {
            ongoingPage++
            ongoingStatus = 0
        }
    }


    override fun setListener() {

        // p is the adapter position, used directly as an index into goodsUserCompleteData; that
        // row's token is stored in Cons.token_help before the comparison.
        goodsUserCompleteAdapter.setOnItemChildClickListener { _, _, p ->
            Cons.token_help = goodsUserCompleteData[p].token
            // A row whose token equals the current user's opens SysActivity after clearing
            // SHOW_BILL; any other row opens Sys1Activity after clearing two other flags. Both
            // pass source 1 and the goods id as a String, then finish this screen.
            if (Cons.token == Cons.token_help) {

                ConsKey.SHOW_BILL = 0

                val intent = Intent(activity, SysActivity::class.java)
                intent.putExtra(ConsKey.GOODS_DETAIL_SOURCE, 1)
                intent.putExtra(ConsKey.GOODS_ID, goodsId.toString())
                startActivity(intent)
                finish()
            } else {

                ConsKey.SHOW_HELP_BILL = 0
                ConsKey.USER_INFO_DIALOG = 0

                val intent = Intent(activity, Sys1Activity::class.java)
                intent.putExtra(ConsKey.GOODS_DETAIL_SOURCE, 1)
                intent.putExtra(ConsKey.GOODS_ID, goodsId.toString())
                startActivity(intent)
                finish()
            }
        }

        // Same routing as the finished list, indexed into goodsUserOngoingData.
        goodsUserOngoingAdapter.setOnItemChildClickListener { _, _, p ->
            Cons.token_help = goodsUserOngoingData[p].token
            if (Cons.token == Cons.token_help) {

                ConsKey.SHOW_BILL = 0

                val intent = Intent(activity, SysActivity::class.java)
                intent.putExtra(ConsKey.GOODS_DETAIL_SOURCE, 1)
                intent.putExtra(ConsKey.GOODS_ID, goodsId.toString())
                startActivity(intent)
                finish()
            } else {

                ConsKey.SHOW_HELP_BILL = 0
                ConsKey.USER_INFO_DIALOG = 0

                val intent = Intent(activity, Sys1Activity::class.java)
                intent.putExtra(ConsKey.GOODS_DETAIL_SOURCE, 1)
                intent.putExtra(ConsKey.GOODS_ID, goodsId.toString())
                startActivity(intent)
                finish()
            }
        }

        // On the root layout only a right slide acts, closing the screen with a slide animation.
        GestureHelper().gestureListener(ll_goods_user, object : GestureHelper.OnGestureListener {
            override fun onUpSlide() {
            }

            override fun onDownSlide() {
            }

            override fun onRightSlide() {
                finish()
                overridePendingTransition(
                    R.anim.activity_in_from_right,
                    R.anim.activity_out_from_left
                )
            }

            override fun onLeftSlide() {
            }

            override fun onClick() {
            }
        })

        // The lists use the scroll-aware variant so that swipes over them also close the screen on
        // a right slide.
        GestureHelper().gestureListenerOnScroll(
            rv_goods_user_complete,
            object : GestureHelper.OnGestureListener {
                override fun onUpSlide() {
                }

                override fun onDownSlide() {
                }

                override fun onRightSlide() {
                    finish()
                    overridePendingTransition(
                        R.anim.activity_in_from_right,
                        R.anim.activity_out_from_left
                    )
                }

                override fun onLeftSlide() {
                }

                override fun onClick() {
                }
            })

        GestureHelper().gestureListenerOnScroll(
            rv_goods_user_ongoing,
            object : GestureHelper.OnGestureListener {
                override fun onUpSlide() {
                }

                override fun onDownSlide() {
                }

                override fun onRightSlide() {
                    finish()
                    overridePendingTransition(
                        R.anim.activity_in_from_right,
                        R.anim.activity_out_from_left
                    )
                }

                override fun onLeftSlide() {
                }

                override fun onClick() {
                }
            })

        // On the blank image a tap closes the screen as well as a right slide.
        GestureHelper().gestureListener(iv_goods_user_blank, object : GestureHelper.OnGestureListener {
            override fun onUpSlide() {
            }

            override fun onDownSlide() {
            }

            override fun onRightSlide() {
                finish()
                overridePendingTransition(
                    R.anim.activity_in_from_right,
                    R.anim.activity_out_from_left
                )
            }

            override fun onLeftSlide() {
            }

            override fun onClick() {
                finish()
                overridePendingTransition(
                    R.anim.activity_in_from_right,
                    R.anim.activity_out_from_left
                )
            }
        })



        // The listener combines idle scroll state, a fully visible last item and the direction of
        // the latest movement to decide when to request the next page.
        rv_goods_user_complete.setOnScrollListener(object : RecyclerView.OnScrollListener() {

            // Set from the last onScrolled call, so reaching the bottom by an upward drag, or with
            // no movement, triggers no load.
            var isSlidingToLast = false

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Load the next page only when scrolled down to the last item
                    if (layoutManager!!.findLastCompletelyVisibleItemPosition() == layoutManager.itemCount - 1
                        && isSlidingToLast) {
                        // The toast shows even when the call below returns at once because the
                        // gate is 1.
                        showToastShort(completeStatusStr)
                        getGoodsUserComplete()
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // A positive dy means the content moved toward later items.
                isSlidingToLast = dy > 0
            }
        })

        // Same bottom-of-list paging as the finished list, driving the ongoing requests.
        rv_goods_user_ongoing.setOnScrollListener(object : RecyclerView.OnScrollListener() {

            var isSlidingToLast = false

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Load the next page only when scrolled down to the last item
                    if (layoutManager!!.findLastCompletelyVisibleItemPosition() == layoutManager.itemCount - 1
                        && isSlidingToLast) {
                        showToastShort(ongoingStatusStr)
                        getGoodsUserOnGoing()
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                isSlidingToLast = dy > 0
            }
        })
    }
}
