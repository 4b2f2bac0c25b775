package com.dorrovio.shuaishuaile.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.view.Gravity
import android.view.View
import com.dorrovio.shuaishuaile.bean.GoodsShow
import com.dorrovio.shuaishuaile.bean.netbean.BaseRequest
import com.dorrovio.shuaishuaile.bean.netbean.UserRed
import com.dorrovio.shuaishuaile.cons.Cons
import com.dorrovio.shuaishuaile.cons.ConsKey
import com.dorrovio.shuaishuaile.eventbus.AliAuth
import com.dorrovio.shuaishuaile.eventbus.WxAuth
import com.dorrovio.shuaishuaile.net.RetrofitHelper
import com.dorrovio.shuaishuaile.net.RxSchedulers
import com.dorrovio.shuaishuaile.utils.ShakeManager
import com.dorrovio.shuaishuaile.utils.Sp
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.Subscribe

@SuppressLint("CheckResult")
class MainActivity : BaseActivity() {
    private lateinit var shakeManager: ShakeManager

    /**
     * Each status flag is 0 when the next page may be requested and 1 while a request is in flight
     * or after the last page has arrived. It returns to 0 only after a full page, so a short page,
     * a failed status or a thrown error stops further loading until someone sets it back to 0.
     */
    private var statusOrder = 0
    internal var statusToday = 0

    internal var statusYesterday = 0


    private var ty = 0f

    private val goodsShows = ArrayList<GoodsShow.DataBean>()

    private var pageOrder = 1
    /**
     * A page holding exactly rowsOrder items means more may follow, so the page number advances. A
     * shorter page ends paging.
     */
    private var rowsOrder = 30


    internal val money_push_data_today = ArrayList<UserRed.DataBean>()
    internal var pageToday = 1
    private var rowsToday = 15

    private val money_push_data_yesterday = ArrayList<UserRed.DataBean>()
    internal var pageYesterday = 1
    private var rowsYesterday = 15

    // 停止所有视频播放
    internal val STOP_ALL_VIDEO = -1

    private var downLoadStatusToday = "加载中"
    private var downLoadStatusYesterday = "加载中"
    private var downLoadOrderStatus = "加载中"


    @Subscribe
    fun aliAuthCallback(aliAuth: AliAuth) {
        // An empty auth code is reported as a failed authorisation, and no request is sent.
        if (aliAuth.authCode.length > 0) {
            RetrofitHelper.create().authAli(Cons.token, aliAuth.authCode, Cons.is_bind)
                .compose(RxSchedulers.ioToMain())
                .subscribe(Consumer { request ->
                    if (BaseRequest.success(request.status)) {
                        authDialog.dismiss()
                        showToast(request.info)
                        iv_index_user_tips.visibility = View.VISIBLE
                        // Setting the page back to 1 and the flag to 0 lets the today list reload
                        // from the start, even after paging had finished.
                        pageToday = 1
                        statusToday = 0
                        userMoneyPushRecordToday()
                        getUserInfo()
                        drawer.openDrawer(Gravity.RIGHT)
                        rv_zd.animate().translationX(0f)
                        // Stores the panel width after it slides back to 0.
                        ty = rv_zd.width.toFloat()
                        showPushRecordTodayInfo();
                    } else {
                        showToast(request.info)
                    }
                }, Consumer<Throwable> { it.printStackTrace() })
        } else {
            showToast("授权失败,请确保安装了支付宝App")
        }
    }

    @Subscribe
    fun wxAuthCallback(wxAuth: WxAuth) {
        if (wxAuth.authCode.length > 0) {
            RetrofitHelper.create().authWx(Cons.token, wxAuth.authCode, Cons.is_bind)
                .compose(RxSchedulers.ioToMain())
                .subscribe(Consumer { request ->
                    if (BaseRequest.success(request.status)) {
                        authDialog.dismiss()
                        showToast(request.info)
                        iv_index_user_tips.visibility = View.VISIBLE
                        pageToday = 1
                        statusToday = 0
                        userMoneyPushRecordToday()
                        getUserInfo()
                    } else {
                        showToast(request.info)
                    }
                }, Consumer<Throwable> { it.printStackTrace() })
        } else {
            showToast("授权失败,请确保安装了微信App")
        }
    }

    /**
     * Replaces the stored intent so later getIntent() calls see the newest one, not the one that
     * first started the activity.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
    }

    internal fun userMoneyPushRecordToday() {
        if (statusToday == 0) {
            statusToday = 1

            RetrofitHelper.create().userRedList(Cons.token, pageToday, rowsToday, 1)
                .compose(RxSchedulers.ioToMain())
                .subscribe(Consumer { red ->

                    if (BaseRequest.success(red.status)) {
                        if (red.data != null && red.data.size > 0) {
                            // The first page replaces the list. Later pages are appended. An empty
                            // response leaves the current list untouched.
                            if (pageToday == 1) {
                                money_push_data_today.clear()
                                money_push_data_today.addAll(red.data)
                                unReceivedRedAdapter.notifyDataSetChanged()

                                if (money_push_data_today.size > 0) {
                                    tv_push_record_today_info.visibility = View.GONE
                                } else {
                                    tv_push_record_today_info.visibility = View.VISIBLE
                                }

                            } else {
                                money_push_data_today.addAll(red.data)
                                unReceivedRedAdapter!!.notifyItemChanged(money_push_data_today.size)
                            }
                            //加载完成
                            if (red.data.size < rowsToday) {
                                downLoadStatusToday = "加载完毕"
                            } else {
                                // A full page of 15 items leads to the next page being requested.
                                // Fewer than 15 marks loading as finished.
                                pageToday++
                                statusToday = 0
                            }
                        } else {
                            //加载完成
                            downLoadStatusToday = "加载完毕"
                        }
                    } else {
                        //加载完成
                        downLoadStatusToday = "加载完毕"
                    }
                }, Consumer<Throwable> { it.printStackTrace() })
        }
    }

    internal fun userMoneyPushRecordYesterday() {
        if (statusYesterday == 0) {
            statusYesterday = 1

            RetrofitHelper.create().userRedList(Cons.token, pageYesterday, rowsYesterday, 2)
                .compose(RxSchedulers.ioToMain())
                .subscribe(Consumer { red ->

                    if (BaseRequest.success(red.status)) {
                        // On the first page the yesterday section is always shown and its list
                        // cleared. The empty placeholder is shown only when that page has no data.
                        if (pageYesterday == 1) {
                            if (red.data != null && red.data.size > 0) {
                                rv_push_record_yesterday_null.visibility = View.GONE
                            } else {
                                rv_push_record_yesterday_null.visibility = View.VISIBLE
                            }
                            ll_push_record_yesterday.visibility = View.VISIBLE
                            money_push_data_yesterday.clear()
                        }

                        if (red.data != null && red.data.size > 0) {
                            money_push_data_yesterday.addAll(red.data)
                            receivedRedAdapter.notifyDataSetChanged()
                            //加载完成
                            if (red.data.size < rowsYesterday) {
                                downLoadStatusYesterday = "加载完毕"
                            } else {
                                pageYesterday++
                                statusYesterday = 0
                            }
                        } else {
                            //加载完成
                            downLoadStatusYesterday = "加载完毕"
                        }
                    } else {
                        //加载完成
                        downLoadStatusYesterday = "加载完毕"
                    }
                }, Consumer<Throwable> { it.printStackTrace() })
        }
    }

    private fun getUserStartGoodsList() {
        if (statusOrder == 0) {
            statusOrder = 1

            RetrofitHelper.create().userStartGoodsList(Cons.token, pageOrder, rowsOrder)
                .compose(RxSchedulers.ioToMain())
                .subscribe(Consumer { show ->
                    if (BaseRequest.success(show.status)) {
                        if (show.data != null && show.data.size > 0) {
                            if (pageOrder == 1) {
                                goodsShows.clear()
                            }
                            goodsShows.addAll(show.data)
                            // The record hint can be visible only while tv_push_money_btn is gone.
                            if(tv_push_money_btn.visibility == View.GONE){
                                if(goodsShows != null && goodsShows.size > 0){
                                    tv_order_record.visibility = View.GONE
                                }else{
                                    tv_order_record.visibility = View.VISIBLE
                                }
                            }else{
                                tv_order_record.visibility = View.GONE
                            }

                            // goodsShows accumulates across pages, so this is the total loaded so
                            // far, not the size of one page.
                            Cons.user_goods_total = goodsShows.size
                            markOrder()

                            rv_goods_status.adapter!!.notifyDataSetChanged()

                            if (show.data.size < rowsOrder) {
                                downLoadOrderStatus = "加载完毕"
                            } else {
                                pageOrder++
                                statusOrder = 0
                            }

                        } else {
                            //加载完成
                            downLoadOrderStatus = "加载完毕"
                        }
                    } else {
                        //加载完成
                        downLoadOrderStatus = "加载完毕"
                    }
                }, Consumer<Throwable> { it.printStackTrace() })
        }
    }

    /**
     * Merges the goods ids stored in Cons.is_help_goods_id with every loaded item whose is_help is
     * 1, and writes the union back. Ids are only ever added here, never removed. For example,
     * stored "3|7" plus a loaded goods 9 with is_help 1 gives "3|7|9", and a loaded goods 7 gets
     * is_help set to 1.
     */
    private fun markOrder() {
        // LinkedHashSet keeps the stored order and drops duplicate ids.
        val set : MutableSet<String> = LinkedHashSet();

        var order_str = Cons.is_help_goods_id
        if(order_str != null && order_str!!.length > 0){
            set.addAll(order_str!!.split("|"))
        }

        for(i in 0 until goodsShows.size){
            if(goodsShows.get(i).is_help == 1){
                if(set.indexOf(goodsShows.get(i).goods_id.toString()) == -1){
                    set.add(goodsShows.get(i).goods_id.toString())
                }
            }else{
                if(set.indexOf(goodsShows.get(i).goods_id.toString()) != -1){
                    goodsShows.get(i).is_help = 1
                }
            }
        }
        if(set.size > 0){
            iv_index_user_tips.visibility = View.VISIBLE
        }else{
            iv_index_user_tips.visibility = View.GONE
        }
        val join = set.joinToString(separator = "|")
        Sp.getInstance().putString(ConsKey.IS_HELP_GOODS_ID,join)
    }

    override fun onPause() {
        super.onPause()
        shakeManager.stop()
        //停止所有视频播放
        playByIndex(STOP_ALL_VIDEO)
        // Moves the view left by twice its width. For example, a width of 100 gives a translation
        // of -200.
        iv_index_answer_get_money.animate().translationX(iv_index_answer_get_money.width * -2f).start()
    }
}
