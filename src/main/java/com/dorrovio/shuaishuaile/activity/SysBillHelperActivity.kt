/*
 * Shows the bill-help status of one goods item and a paged list of its bill details. init reads
 * the goods id and progress count from the intent, sets up a horizontal friend-avatar list, then
 * starts billRefundHelp. That request fills the goods and help figures, picks texts and visibility
 * by order_status, and hands off to setFriendHeadAndButInfo, which refreshes the avatars and wires
 * the bottom button. The button opens a dialog whose list pages through bill details with
 * getBillDetailPageList; the dialog shares billDetailBeans, pageBillDetail and statusBillDetail
 * with this activity. Upward swipes and taps on the blank areas close the screen, with the same
 * transition used on entry and exit.
 */
package com.dorrovio.shuaishuaile.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.adapter.BillDetailAdapter
import com.dorrovio.shuaishuaile.adapter.BillFriendAdapter
import com.dorrovio.shuaishuaile.bean.netbean.BaseRequest
import com.dorrovio.shuaishuaile.bean.netbean.BillDetail
import com.dorrovio.shuaishuaile.bean.netbean.BillRefundHelp
import com.dorrovio.shuaishuaile.cons.Cons
import com.dorrovio.shuaishuaile.cons.ConsKey
import com.dorrovio.shuaishuaile.eventbus.ChakanMingXi
import com.dorrovio.shuaishuaile.net.RetrofitHelper
import com.dorrovio.shuaishuaile.net.RxSchedulers
import com.dorrovio.shuaishuaile.utils.GestureHelper
import com.dorrovio.shuaishuaile.utils.ImageUtils
import com.dorrovio.shuaishuaile.utils.PixelUtils
import com.dorrovio.shuaishuaile.view.MyDialog

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_bill_helper.*
import kotlinx.android.synthetic.main.dialog_bill_detail.view.*

import org.greenrobot.eventbus.EventBus

/**
 * The Disposables returned by the subscribe calls below are not kept, and this annotation lets
 * that pass lint.
 */
@SuppressLint("CheckResult")
class SysBillHelperActivity : BaseActivity() {


    override fun setLayout(): Int {
        return R.layout.activity_bill_helper
    }

    /**
     * Read from the intent with a default of 0; setFriendHeadAndButInfo hides the whole bottom
     * button bar when it is below 1.
     */
    var goodsProgressNum: Int = 0
    /**
     * Created in init, so it must exist before setFriendHeadAndButInfo calls notifyDataSetChanged
     * on it.
     */
    private lateinit var billFriendAdapter: BillFriendAdapter
    override fun init() {
        // 设置透明虚拟按键
        window.navigationBarColor = Color.TRANSPARENT
        // Used as the goods key for both requests, and parsed to an Int when the refund link opens
        // MainActivity.
        goodsId = intent.getStringExtra(ConsKey.GOODS_ID)
        goodsProgressNum = intent.getIntExtra(ConsKey.GOODS_PROGRESS_NUM, 0)

        // Sets the entry transition; finish applies the same pair of animations on the way out.
        overridePendingTransition(R.anim.activity_in_1, R.anim.activity_out_1)
        // The adapter wraps billFriendData itself, so setFriendHeadAndButInfo refreshes the
        // avatars by refilling that list and notifying, without building a new adapter.
        billFriendAdapter = BillFriendAdapter(R.layout.item_bill_friend, billFriendData, activity)
        rv_help_bill_friends.layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        rv_help_bill_friends.adapter = billFriendAdapter

        // Started last because its callback runs setFriendHeadAndButInfo, which needs the adapter
        // and layout manager set just above.
        billRefundHelp()
    }

    private var statusBillDetail = 0//1=正在请求，0=请求结束
    var goodsId: String = ""

    /*好友数据*/
    private var billFriendData = ArrayList<String>()
    /**
     * Backs every BillDetailAdapter built in showBillDetail, so entries survive between dialogs;
     * only a successful page-1 response clears it.
     */
    private var billDetailBeans = ArrayList<BillDetail.DataBean>()

    /**
     * The root view closes only on an upward swipe, while the up-slide strip and the blank area
     * close on an upward swipe or a tap.
     */
    override fun setListener() {
        GestureHelper().gestureListener(rootview, object : GestureHelper.OnGestureListener {
            override fun onDownSlide() {
            }

            override fun onUpSlide() {
                finish()
            }

            override fun onLeftSlide() {
            }

            override fun onRightSlide() {
            }

            override fun onClick() {

            }

        })

        GestureHelper().gestureListener(
            rl_bill_help_up_slide,
            object : GestureHelper.OnGestureListener {
                override fun onDownSlide() {
                }

                override fun onUpSlide() {
                    finish()
                }

                override fun onLeftSlide() {
                }

                override fun onRightSlide() {
                }

                override fun onClick() {
                    finish()
                }

            })

        GestureHelper().gestureListener(
            rl_bill_help_blank,
            object : GestureHelper.OnGestureListener {
                override fun onDownSlide() {
                }

                override fun onUpSlide() {
                    finish()
                }

                override fun onLeftSlide() {
                }

                override fun onRightSlide() {
                }

                override fun onClick() {
                    finish()
                }

            })
    }

    /**
     * Every close path here (gestures and the refund link) passes through this override, so the
     * exit animation set after super.finish applies to all of them.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.activity_in_1, R.anim.activity_out_1)
    }

    /**
     * 账单信息
     */
    @SuppressLint("SetTextI18n")
    private fun billRefundHelp() {
        // ioToMain runs the request off the main thread and delivers the result on it, which is
        // why the consumer can write straight into the views.
        RetrofitHelper.create().billRefundHelp(Cons.token, Cons.token_help, goodsId)
            .compose(RxSchedulers.ioToMain())
            .subscribe(object : Consumer<BillRefundHelp> {
                override fun accept(help: BillRefundHelp?) {
                    // Only a successful status updates the views; any other status leaves the
                    // layout as it was inflated.
                    if (BaseRequest.success(help!!.status)) {
                        //商品信息
                        ImageUtils.loadImg(
                            activity, help.data.image_small,
                            iv_goods_image_small
                        )
                        tv_goods_name.text = help.data.goods_name
                        tv_help_bill_goods_standard.text = help.data.goods_standard
                        tv_market_price.text = help.data.market_price
                        // Assigning flags replaces all paint flags with strike-through alone, so
                        // anti-aliasing has to be turned back on in the next line.
                        tv_market_price.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG //中划线
                        tv_market_price.paint.isAntiAlias = true
                        // A sale_number of 25 shows as "25人已经换购".
                        tv_sale_number.text = help.data.sale_number.toString() + "人已经换购"//抢购人数
                        //商品状态信息
                        tv_bill_help_single_price.text =
                            help.data.through_single_pay_price//转单进度
                        tv_bill_help_pay_count.text = help.data.help_pay_count.toString()//助力次数
                        tv_bill_help_pay_total_money.text =
                            help.data.help_through_pay_total_money//当前转力分摊
                        tv_bill_help_success_luck_count.text =
                            help.data.help_through_success_luck_count.toString()
                        tv_bill_help_success_luck_total_money.text =
                            help.data.help_through_refund_total_money

                        // Runs on every successful response, so the friend list and bottom button
                        // are rebuilt each time.
                        setFriendHeadAndButInfo(help)
                        // The sign is checked on the string itself: "-3.50" is shown as "0.00",
                        // while any other value is shown exactly as received.
                        if (help.data.refund_total_money.indexOf("-") > -1) {
                            //是否是负数
                            tv_help_refund_total_money.text = "0.00"
                        } else {
                            tv_help_refund_total_money.text = help.data.refund_total_money
                        }

                        // -1 is stopped and settled, 1 waits for exchange, 2 has used up its
                        // plays; 0 and any other value change nothing here.
                        if (help.data.order_status == -1) {//表示已停甩结算
                            // "0.00" and "0" short-circuit before toFloat; other strings are
                            // parsed, so "-1.20" takes this branch and "12.50" the cash branch.
                            // toFloat throws NumberFormatException on a non-numeric string.
                            if (help.data.refund_total_money == "0.00" || help.data.refund_total_money == "0" || help.data.refund_total_money.toFloat() <= 0) {
                                ll_help_bill_info.text = "甩 客 已 停 甩 结 算"

                            } else {//说明还有现金可以领取
                                // Same heading as the branch above; this branch also reveals the
                                // refund views and the link to claim cash.
                                ll_help_bill_info.text = "甩 客 已 停 甩 结 算"
                                ll_help_bill_refund_info.visibility = View.VISIBLE
                                tv_help_bill_refund.visibility = View.VISIBLE
                                tv_help_bill_refund_info.setOnClickListener(object :
                                    View.OnClickListener {
                                    override fun onClick(p0: View?) {
                                        // A global flag, set before MainActivity starts, so that
                                        // MainActivity can act on it.
                                        ConsKey.SHOW_PUSH_INFO = 1
                                        // This assigns the activity's own intent property
                                        // (setIntent), replacing the one that carried GOODS_ID and
                                        // GOODS_PROGRESS_NUM.
                                        intent = Intent(
                                            this@SysBillHelperActivity,
                                            MainActivity::class.java
                                        )
                                        // The id travels as an Int here, unlike the String extra
                                        // this screen received; Integer.parseInt throws if goodsId
                                        // is not numeric.
                                        intent.putExtra(
                                            ConsKey.GOODS_ID,
                                            Integer.parseInt(goodsId)
                                        )
                                        startActivity(intent)
                                        //跳转到首页后通知首页接收推送消息
                                        EventBus.getDefault().post(ChakanMingXi())
                                        finish()
                                    }

                                })

                            }
                            // For a settled order the bottom info row is hidden and the status
                            // panel shown, with the refund total struck through.
                            ll_help_bill_bottom_info.visibility = View.GONE
                            ll_help_bill_parent_info.visibility = View.VISIBLE
                            tv_help_refund_total_money.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                            tv_help_refund_total_money.paint.isAntiAlias = true
                        } else if (help.data.order_status == 0) {//这个状态可能不在我们的处理中
                            //走助力
                        } else if (help.data.order_status == 1) {
                            //通关了我们等待换购
                            tv_help_bill_refund.text = "待换购"
                            tv_help_bill_refund.visibility = View.VISIBLE//显示状态
                            ll_help_bill_info.text = "通    关"//文字信息
                            ll_help_bill_parent_info.visibility = View.VISIBLE//显示布局
                        } else if (help.data.order_status == 2) {
                            tv_help_refund_total_money.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                            tv_help_refund_total_money.paint.isAntiAlias = true
                            tv_help_bill_refund.text = "已换购"
                            tv_help_bill_refund.visibility = View.VISIBLE
                            ll_help_bill_info.text = "甩 付 次 数 已 满"
                            ll_help_bill_parent_info.visibility = View.VISIBLE
                        }


                        // Checked after the order_status branches, so when the global flag is 1
                        // this heading wins over whatever text they set.
                        if (ConsKey.SUCCESS_HELP == 1) {
                            ll_help_bill_info.text = "通    关"
                        }
                    }
                }
            }, object : Consumer<Throwable> {
                // A network failure only shows a toast; the views keep their inflated content.
                override fun accept(t: Throwable?) {
                    showToast("账单信息获取失败,网络错误")
                    t!!.printStackTrace()
                }

            })
    }


    //处理好友信息
    fun setFriendHeadAndButInfo(help: BillRefundHelp) {
        // Clearing first keeps each response from appending to the previous avatars; a null data,
        // null list or empty list leaves the list empty.
        billFriendData.clear()
        if (help.data != null) {
            if (help.data.friend_head_list != null) {
                if (help.data.friend_head_list.size > 0) {
                    billFriendData.addAll(help.data.friend_head_list)
                }
            }
        }


        //分割消除空白对象，美化显示
        rv_help_bill_friends.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // A negative right offset of 15dp pulls each following avatar left, so the heads
                // overlap instead of leaving gaps.
                outRect.right = PixelUtils.dip2px(baseContext, -15f)
            }
        })
        billFriendAdapter.notifyDataSetChanged()//显示页面
        // The count comes from help_user_total, not from the list size; with 3 heads and
        // help_user_total 7 it shows "7人", and with no heads it shows "0人" whatever the total.
        tv_help_bill_friend_count.text = if (billFriendData.size > 0) {
            help.data.help_user_total.toString() + "人"
        } else {
            "0人"
        }


        //控制底部按钮显示
        if (goodsProgressNum < 1) {
            // With no progress the button bar is hidden, so no click listener is set and the
            // detail dialog cannot be opened from here.
            cl_help_bill_bottom_cons.visibility = View.GONE

        } else {
            cl_help_bill_bottom_cons.visibility = View.VISIBLE
            // The number passed on becomes BillDetailAdapter's type: 1 for a settled order, 3 for
            // status 2, 0 for every other status.
            if (help.data.order_status == -1) {//确认停用后展示
                tv_help_bill_bottom_btn.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        showBillDetail(1)
                    }

                })
            } else if (help.data.order_status == 2) {
                tv_help_bill_bottom_btn.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        showBillDetail(3)
                    }

                })
            } else {
                tv_help_bill_bottom_btn.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        showBillDetail(0)
                    }

                })
            }
        }

    }

    /**
     * Builds a fresh dialog and adapter on each click, storing the adapter in billDetailAdapter so
     * getBillDetailPageList notifies the list that is currently open.
     */
    private fun showBillDetail(type: Int) {
        val dialogBillDetail =
            View.inflate(activity, R.layout.dialog_bill_detail, null)

        //账单详情列表
        billDetailAdapter = BillDetailAdapter(
            R.layout.item_bill_detail, billDetailBeans,
            activity, type
        )
        dialogBillDetail.rv_bill_detail_recycle.layoutManager =
            LinearLayoutManager(activity)
        dialogBillDetail.rv_bill_detail_recycle.adapter = billDetailAdapter

        // In this dialog the button row is hidden and the info row shown.
        dialogBillDetail.ll_bill_detail_btn.visibility = View.GONE
        dialogBillDetail.ll_bill_detail_info.visibility = View.VISIBLE
        // Called after the adapter is assigned because its callback notifies billDetailAdapter.
        // pageBillDetail is not reset here, so a later dialog continues from the page the last one
        // reached and starts with the entries already loaded.
        getBillDetailPageList()//获取数据
        val billDetailDialog = MyDialog(activity, dialogBillDetail)
        billDetailDialog.setCancelable(true)
        billDetailDialog.show()

        //滑动监听
        dialogBillDetail.rv_bill_detail_recycle.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Records the direction of the latest scroll, so reaching the end while scrolling back
            // up does not load more.
            var isSlidingToLast: Boolean = false

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val manager = recyclerView.layoutManager as LinearLayoutManager?
                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //获取最后一个完全显示的ItemPosition
                    if (manager != null) {
                        // With 30 items loaded, position 29 being fully visible equals itemCount -
                        // 1 and asks for the next page; the gate in getBillDetailPageList drops
                        // the call if paging has ended or a request is running.
                        val lastVisibleItem = manager.findLastCompletelyVisibleItemPosition()
                        val totalItemCount = manager.itemCount
                        // 判断是否滚动到底部，并且是向下滚动
                        if (lastVisibleItem == totalItemCount - 1 && isSlidingToLast) {
                            //加载更多功能的代码
                            getBillDetailPageList()
                        }
                    } else {
                        throw NullPointerException()
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only a downward scroll (dy greater than 0) sets it; an upward scroll or dy of 0
                // clears it.
                isSlidingToLast = dy > 0
            }
        })
    }

    /**
     * Paging starts at page 1 with 30 rows per page; the page only advances after a full page
     * arrives.
     */
    private var pageBillDetail = 1
    private var rowsBillDetail = 30
    /**
     * Assigned in showBillDetail, which is the only caller of getBillDetailPageList, so it is set
     * before any callback uses it.
     */
    private lateinit var billDetailAdapter: BillDetailAdapter
    private fun getBillDetailPageList() {
        // statusBillDetail works as a one-request-at-a-time gate: it is set to 1 before the call
        // and reset to 0 in the full-page branch and on a network error below.
        if (statusBillDetail == 0) {
            statusBillDetail = 1
            RetrofitHelper.create()
                .billRefundDetail(Cons.token_help, goodsId, pageBillDetail, rowsBillDetail)
                .compose(RxSchedulers.ioToMain())
                .subscribe(object : Consumer<BillDetail> {
                    override fun accept(detail: BillDetail?) {

                        if (BaseRequest.success(detail!!.status) && detail.data != null && detail.data.size > 0) {
                            // Only a page-1 response clears the list, so the first page replaces
                            // stale entries while later pages are appended.
                            if (pageBillDetail == 1) {
                                //用来清除第一页数据的
                                billDetailBeans.clear()
                            }
                            //用来累加数据
                            billDetailBeans.addAll(detail.data)
                            //跟新数据
                            billDetailAdapter.notifyDataSetChanged()
                            // Paging continues only after a full page: with 30 rows a page of 30
                            // moves on to the next page and reopens the gate, while a page of 12
                            // leaves statusBillDetail at 1, so no later call fetches again. An
                            // empty page or a failed status also leaves the gate closed.
                            if (detail.data.size >= rowsBillDetail) {
                                //只有当获取的数据大于等于请求的数据才让参数累加
                                //有更多数据才让页面累加,如果没有更多数据说明此页已经是最后一页
                                pageBillDetail++
                                statusBillDetail = 0
                            }

                        }
                    }


                }, object : Consumer<Throwable> {
                    // Apart from reopening the gate, the error only shows a toast; the entries
                    // already loaded stay in the list.
                    override fun accept(t: Throwable?) {
                        showToast("账单详情获取失败")
                        t!!.printStackTrace()
                        // A network error reopens the gate, so the next scroll retries the same page.
                        statusBillDetail = 0
                    }

                })
        }
    }

}
