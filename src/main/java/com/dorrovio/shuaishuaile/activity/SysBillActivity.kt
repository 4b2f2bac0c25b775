/*
 * Shows the bill and refund summary for one goods item and lets the user open a paged bill-detail
 * dialog or ask for a refund. init reads the goods and order ids from the intent, sets up the
 * horizontal friend-avatar list, then calls billRefund. billRefund fills the summary views and
 * hands the response to setFriendHeadAndButInfo, which chooses the bottom button's action and the
 * detail mode passed to showBillDetail. Detail pages come from getBillDetailPageList, which shares
 * a busy flag, a page counter and one backing list across every detail dialog. The refund path
 * runs from showConfirmRefund to userRefund, guarded by the refund flag.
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
import android.widget.TextView
import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.adapter.BillDetailAdapter
import com.dorrovio.shuaishuaile.adapter.BillFriendAdapter
import com.dorrovio.shuaishuaile.bean.netbean.BaseRequest
import com.dorrovio.shuaishuaile.bean.netbean.BillDetail
import com.dorrovio.shuaishuaile.bean.netbean.OrderRefund
import com.dorrovio.shuaishuaile.cons.Cons
import com.dorrovio.shuaishuaile.cons.ConsKey
import com.dorrovio.shuaishuaile.eventbus.ChakanMingXi
import com.dorrovio.shuaishuaile.net.RetrofitHelper
import com.dorrovio.shuaishuaile.net.RxSchedulers
import com.dorrovio.shuaishuaile.utils.GestureHelper
import com.dorrovio.shuaishuaile.utils.ImageUtils
import com.dorrovio.shuaishuaile.utils.PixelUtils
import com.dorrovio.shuaishuaile.view.MyDialog
import kotlinx.android.synthetic.main.activity_bill.*
import kotlinx.android.synthetic.main.dialog_bill_detail.view.*
import org.greenrobot.eventbus.EventBus

@SuppressLint("CheckResult")
class SysBillActivity : BaseActivity() {
    /**
     * Refund request guard: set to 1 before the request and reset to 0 only in the error callback,
     * so a delivered response of any status blocks further refund calls.
     */
    var refund = 0
    /**
     * Read from the intent with default 0; used only to pick the "已结算退款" text when refund_status
     * is 1 and this is above 0.
     */
    var orderId = 0
    /**
     * Paging lock for bill details: 0 lets a page be requested; stays 1 while a request is in
     * flight and after a short (final) page arrives.
     */
    private var statusBillDetail = 0
    private lateinit var billFriendAdapter :BillFriendAdapter
    private lateinit var billDetailAdapter :BillDetailAdapter
    var goodsId = ""
    /**
     * Backs BillFriendAdapter; it is cleared and refilled in place so the adapter keeps seeing the
     * same list instance.
     */
    private var billFriendData = ArrayList<String>()
    /**
     * Shared by every bill-detail dialog: each dialog builds a new adapter over this same list, so
     * earlier pages stay visible.
     */
    private var billDetailBeans = ArrayList<BillDetail.DataBean>()
    /**
     * Next page to request, starting at 1; with 30 rows, a full page of 30 moves it to 2 and a
     * page of 12 leaves it unchanged and locked.
     */
    private var pageBillDetail = 1
    private var rowsBillDetail = 30
    override fun setLayout(): Int {
        return R.layout.activity_bill
    }

    override fun init() {
        window.navigationBarColor = Color.TRANSPARENT
        // goodsId is sent with every request and later converted with toInt for MainActivity, so
        // it must hold a numeric string.
        goodsId = intent.getStringExtra(ConsKey.GOODS_ID)
        orderId = intent.getIntExtra(ConsKey.ORDER_ID, 0)
        /**切换动画 */
        overridePendingTransition(
            R.anim.activity_in_1,
            R.anim.activity_out_1
        )
        // Assigning flags replaces every paint flag with strike-through, so anti-aliasing is
        // switched back on afterwards.
        tv_bill_market_price.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        tv_bill_market_price.paint.isAntiAlias = true
        billFriendAdapter = BillFriendAdapter(R.layout.item_bill_friend,billFriendData,activity)
        rv_bill_friends.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        rv_bill_friends.adapter = billFriendAdapter
        // Called last because its result notifies billFriendAdapter, which must already be
        // created.
        billRefund()
    }

    /**
     * Root view closes the screen on an upward slide; the up-slide strip and the blank area close
     * it on a tap or an upward slide. Other gestures are ignored.
     */
    override fun setListener() {
        /**手势监听器 */
        GestureHelper().gestureListener(rootview, object : GestureHelper.OnGestureListener {
            override fun onClick() {
            }

            override fun onLeftSlide() {
            }

            override fun onRightSlide() {
            }

            override fun onUpSlide() {
                finish()
            }

            override fun onDownSlide() {
            }
        })
        /**手势监听器 */
        GestureHelper().gestureListener(rl_bill_up_slide, object : GestureHelper.OnGestureListener {
            override fun onClick() {
                finish()
            }

            override fun onLeftSlide() {
            }

            override fun onRightSlide() {
            }

            override fun onUpSlide() {
                finish()
            }

            override fun onDownSlide() {
            }
        })
        /**手势监听器 */
        GestureHelper().gestureListener(rl_bill_blank, object : GestureHelper.OnGestureListener {
            override fun onClick() {
                finish()
            }

            override fun onLeftSlide() {
            }

            override fun onRightSlide() {
            }

            override fun onUpSlide() {
                finish()
            }

            override fun onDownSlide() {
            }
        })
    }
    //确认退款
    private fun userRefund() {
        // Only one refund request can start; the flag is set before the network call so repeated
        // taps during the request do nothing.
        if (refund == 0){
            refund = 1
            RetrofitHelper.create().userRefund(Cons.token,goodsId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(
                    {
                        // The activity closes only on a success status, but the server's info
                        // message is toasted in either case.
                        if (BaseRequest.success(it.status)){
                            finish()
                        }
                        showToast(it.info)
                    }
                ) {
                    it.printStackTrace()
                    refund = 0
                }
        }
    }

    /**
     * Every close path, including the gesture handlers, goes through here so the exit animation
     * plays.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(
            R.anim.activity_in_1,
            R.anim.activity_out_1
        )
    }

    /**设置支付成功好友头像和底部按钮监听 */
    internal fun setFriendHeadAndButInfo(orderRefund: OrderRefund) {
        // Avatars are added only when data and its friend_head_list are non-null and non-empty;
        // otherwise the list stays empty.
        billFriendData.clear()
        if (orderRefund.data != null) {
            if (orderRefund.data.friend_head_list!= null) {
                if (orderRefund.data.friend_head_list.size > 0) {
                    billFriendData.addAll(orderRefund.data.friend_head_list)
                }
            }
        }
        // A negative right offset of 15dp makes each avatar overlap the next one in the horizontal
        // row.
        rv_bill_friends.addItemDecoration(object :RecyclerView.ItemDecoration(){
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                outRect.right = PixelUtils.dip2px(baseContext, -15f)
            }

        })
        billFriendAdapter.notifyDataSetChanged()
        if (billFriendData.size > 0) {
            // The count comes from help_user_total rather than the list size; an empty avatar list
            // always shows "0人".
            tv_bill_friend_count.text = "${orderRefund.data.help_user_total}人"
        } else {
            tv_bill_friend_count.text = "0人"
        }

        // When both num_own and num_help are "0", the button just closes the screen and the early
        // return skips the money and detail-button setup.
        if (orderRefund.data.num_own == "0") {
            if (orderRefund.data.num_help == "0") {
                tv_bill_bottom_btn.text = "  开 始 甩 购  "
                tv_bill_bottom_btn.setOnClickListener {
                    finish()
                }
                return
            }
        }
        // A value containing a minus sign is shown as "0.00"; for example "-3.20" gives "0.00" and
        // "5.10" is shown unchanged.
        if (orderRefund.data.total_small_money.indexOf("-")>-1) {
            tv_bill_goods_total_small_money.text = "0.00"
        } else {
            tv_bill_goods_total_small_money.text = orderRefund.data.total_small_money.replace("-","")
        }
        // Detail mode chosen here: refund_status 0 with status 2 gives 3, refund_status 0
        // otherwise gives 0, any other refund_status gives 1.
        if (orderRefund.data.refund_status == 0) {
            if (orderRefund.data.status == 2) {
                tv_bill_bottom_btn.text = " 账  单  详  情 "
                tv_bill_bottom_btn.setOnClickListener {
                    showBillDetail(3)
                }
            } else {
                tv_bill_bottom_btn.text = " 账  单  详  情 "
                tv_bill_bottom_btn.setOnClickListener {
                    showBillDetail(0)
                }
            }
        } else {
            tv_bill_bottom_btn.text = " 账  单  详  情  "
            tv_bill_bottom_btn.setOnClickListener {
                showBillDetail(1)
            }
        }
    }

    private fun showConfirmRefund() {
        // Exit dismisses the dialog; confirm dismisses it and then starts userRefund.
        val dialogConfirmRefund = View.inflate(activity, R.layout.dialog_confirm_refund, null)
        val confirmRefundDialog=
            MyDialog(activity, dialogConfirmRefund)
        confirmRefundDialog.setCancelable(true)
        if (!confirmRefundDialog.isShowing) {
            confirmRefundDialog.show()
        }
        dialogConfirmRefund?.apply {
            findViewById<TextView>(R.id.tv_confirm_refund_exit)?.let {
                it.setOnClickListener {
                    confirmRefundDialog.dismiss()
                }
            }
        }

        dialogConfirmRefund?.apply {
            findViewById<TextView>(R.id.tv_confirm_refund)?.let {
                it.setOnClickListener {
                    confirmRefundDialog.dismiss()
                    userRefund()
                }
            }
        }
    }

    /**
     * Builds a fresh dialog and adapter each call, but fetches only if statusBillDetail currently
     * allows a request.
     */
    private fun showBillDetail(status:Int) {
        val dialogBillDetail = View.inflate(activity, R.layout.dialog_bill_detail, null)

        billDetailAdapter =
            BillDetailAdapter(R.layout.item_bill_detail, billDetailBeans,activity,status)
        dialogBillDetail.rv_bill_detail_recycle.layoutManager = LinearLayoutManager(activity)
        dialogBillDetail.rv_bill_detail_recycle.adapter = billDetailAdapter
        getBillDetailPageList()
        val billDetailDialog = MyDialog(activity, dialogBillDetail)
        billDetailDialog.setCancelable(true)
        billDetailDialog.show()
        dialogBillDetail.rv_bill_detail_recycle.setOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            /**
             * 判断是否滑动到列表底部最后一个item
             * 如果是,则数据多于一页，需要加载更多数据
             */
            /**
             * 是否滑动到了最后
             */
            var isSlidingToLast = false

            // When scrolling stops with the last item fully visible and the latest movement was
            // toward the end, the next page is requested.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val manager = recyclerView.layoutManager as LinearLayoutManager?
                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val lastVisibleItem = manager!!.findLastCompletelyVisibleItemPosition()
                    val totalItemCount = manager.itemCount
                    // 判断是否滚动到底部
                    if (lastVisibleItem == totalItemCount - 1 && isSlidingToLast) {
                        getBillDetailPageList()
                    }
                }
            }
            // dy above 0 means the content moved toward the end of the list, which is what arms
            // the load-more check.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (dy > 0) {
                    /**  大于0表示正在向上滚动  */
                    isSlidingToLast = true
                } else {
                    /**  小于等于0表示停止或向下滚动  */
                    isSlidingToLast = false
                }
            }
        })
        // Only mode 0 offers the continue and refund buttons; every other mode hides the whole
        // button row.
        if (status == 0) {
            dialogBillDetail.tv_bill_detail_go_on_btn.setOnClickListener {
                billDetailDialog.dismiss()
            }
            dialogBillDetail.tv_bill_detail_refund_btn.setOnClickListener {
                showConfirmRefund()
            }
        } else {
            dialogBillDetail.ll_bill_detail_btn.visibility = View.GONE
        }
    }
    /**
     * One request at a time: the lock is set before the call and cleared only after a full page or
     * an error.
     */
    private fun getBillDetailPageList() {
        if (statusBillDetail ==  0) {
            statusBillDetail = 1
            RetrofitHelper.create().billRefundDetail(Cons.token, goodsId, pageBillDetail, rowsBillDetail)
                .compose(RxSchedulers.ioToMain())
                .subscribe({
                    if (BaseRequest.success(it.status)) {
                        if (it.data != null) {
                            if (it.data.size > 0) {
                                // Page 1 replaces whatever earlier dialogs left in the shared
                                // list.
                                if (pageBillDetail == 1) {
                                    billDetailBeans.clear()
                                }
                                billDetailBeans.addAll(it.data)
                                billDetailAdapter.notifyDataSetChanged()
                                // A page shorter than rowsBillDetail is treated as the last one,
                                // so the lock stays set and no further pages are requested.
                                if (it.data.size >= rowsBillDetail) {
                                    pageBillDetail++
                                    statusBillDetail = 0
                                }
                            }
                        }
                    }
                }, {
                    // The page number is unchanged, so the next scroll-to-end or dialog opening
                    // retries the same page.
                    showToast("账单详情获取失败")
                    it.printStackTrace()
                    statusBillDetail = 0
                })
        }
    }

    @SuppressLint("SetTextI18n")
    private fun billRefund() {
        // A non-success status returns silently, leaving the layout's initial values on screen.
        RetrofitHelper.create().billRefund(Cons.token,goodsId)
            .compose(RxSchedulers.ioToMain())
            .subscribe(
                {
                    if (!BaseRequest.success(it.status)) {
                        return@subscribe
                    }
                    setFriendHeadAndButInfo(it)
                    tv_bill_single_price.text = it.data.single_price
                    tv_bill_pay_count.text = it.data.pay_count
                    tv_bill_pay_amount_total.text = it.data.pay_amount_total
                    tv_bill_success_red_count.text = it.data.red_count
                    tv_bill_success_red_total_money.text = it.data.red_total_money
                    tv_bill_goods_name.text  = it.data.goods_info.goods_name
                    tv_bill_goods_standard.text = it.data.goods_info.goods_standard
                    tv_bill_market_price.text = it.data.goods_info.market_price
                    tv_bill_sale_volumes.text = "${it.data.goods_info.sale_volumes}人已换购"
                    ImageUtils.loadImg(activity,it.data.goods_info.image_small,iv_bill_goods_img)
                    // Sets the completion text first; the refund and status checks below can
                    // overwrite it.
                    if (ConsKey.SUCCESS == 1) {
                        tv_refund_info.text = "通    关"
                        tv_bill_bottom_btn_info.visibility = View.VISIBLE
                    }
                    // Later checks override earlier text: refund_status 1 with status 2 ends as
                    // "完成任务，您已换购", or "已结算退款" if orderId is above 0.
                    if (it.data.refund_status > 0 || it.data.status == 2) {
                        tv_bill_bottom_btn_info.visibility = View.VISIBLE
                        if (it.data.refund_status == 1) {
                            tv_refund_info.text = "您已停甩结算"
                        }
                        if (it.data.refund_status == 2) {
                            tv_refund_info.text = "活动结束   自动结算"
                        }
                        if (it.data.refund_status == 3) {
                            tv_refund_info.text = "抢购一空   自动结算"
                        }
                        // Any settled refund hides both refund sections and swaps the info lines
                        // for the link to view details.
                        if (it.data.refund_status > 0) {
                            cl_bill_refund_info.visibility = View.GONE
                            cl_bill_refund.visibility = View.GONE
                            tv_my_till_info_1.visibility = View.VISIBLE
                            tv_my_till_refund_info.visibility = View.VISIBLE
                            // Sets ConsKey.SHOW_PUSH_INFO, opens MainActivity with the numeric
                            // goods id, posts a ChakanMingXi event, then closes this screen.
                            tv_my_till_refund_info.setOnClickListener {
                                ConsKey.SHOW_PUSH_INFO = 1
                                // Assigns the activity's own intent property, replacing the one it
                                // was started with.
                                intent = Intent(this@SysBillActivity, MainActivity::class.java)
                                intent.putExtra(ConsKey.GOODS_ID, goodsId.toInt())
                                startActivity(intent)
                                EventBus.getDefault().post(ChakanMingXi())
                                finish()
                            }
                            tv_my_till_info_2.visibility = View.GONE
                            tv_my_till_info_3.visibility = View.GONE
                            tv_my_till_info_4.visibility = View.GONE
                        }
                        if (it.data.status == 2) {
                            tv_refund_info.text = "完成任务，您已换购"
                            // Status 2 also strikes through the total small money shown earlier.
                            tv_bill_goods_total_small_money.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                            tv_bill_goods_total_small_money.paint.isAntiAlias = true
                        }
                        if (it.data.refund_status == 1) {
                            if (orderId > 0) {
                                tv_refund_info.text = "已结算退款"
                            }
                        }
                        tv_refund_info.visibility = View.VISIBLE
                    }
                },
                {
                    // A network failure leaves the screen unfilled and reports the error by toast
                    // only.
                    showToast("账单信息获取失败,网络错误")
                    it.printStackTrace()
                }
            )
    }
}
