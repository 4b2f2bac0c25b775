package com.dorrovio.shuaishuaile.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.ClipboardManager
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.dorrovio.shuaishuaile.App
import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.adapter.FriendShuaiAdapter
import com.dorrovio.shuaishuaile.bean.netbean.FriendBean
import com.dorrovio.shuaishuaile.bean.netbean.GoodsInfoBean
import com.dorrovio.shuaishuaile.bean.netbean.UserRed
import com.dorrovio.shuaishuaile.cons.Cons
import com.dorrovio.shuaishuaile.cons.ConsKey
import com.dorrovio.shuaishuaile.eventbus.ChakanMingXi
import com.dorrovio.shuaishuaile.eventbus.PlayerByIndex
import com.dorrovio.shuaishuaile.eventbus.UserStarLog
import com.dorrovio.shuaishuaile.net.RetrofitHelper
import com.dorrovio.shuaishuaile.net.RxSchedulers
import com.dorrovio.shuaishuaile.utils.DateTimeUtils
import com.dorrovio.shuaishuaile.utils.ImageUtils
import com.dorrovio.shuaishuaile.view.MyDilaog

import io.reactivex.functions.Consumer

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@SuppressLint("CheckResult")
class MainActivity : BaseActivity() {

    private var isExit = false
    var goodsListIndex=0
    var goodsInfos= ArrayList<GoodsInfoBean.DataBean>()
    private var drawerPanelWidth: Float = 0.0F
    var position=-1
    var oldPositon=-2
    fun playByIndex(index:Int) {
        EventBus.getDefault().post(PlayerByIndex(index))
    }
    fun openShuaiShuaiLeActivity(){
        // goodsListIndex must point inside goodsInfos. Only the empty case is checked here.
        if(goodsInfos.size!=0){
            val goodsInfo= goodsInfos[goodsListIndex]
            val intent= Intent(activity, SysActivity::class.java)
            intent.putExtra(ConsKey.GOODS_ID,goodsInfo.id.toString())
            startActivity(intent)
        }else{
            showToast(getString(R.string.no_goods_info))
        }

    }

    private fun showAnswerGetPhone() {
        // Both a nickname and a head picture must be set; either one missing blocks the screen.
        if (Cons.user_name.isNullOrEmpty() || Cons.user_head_pic.isNullOrEmpty()) {
            showToast("           无权限\n请设置头像和昵称")
            return
        }
        // This assigns the activity's own intent property, so getIntent() afterwards returns this
        // new intent.
        intent = Intent(this, AnswerGetPhoneActivity::class.java)
        startActivity(intent)
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_from_right)
    }

    private fun showAnswerGetMoney() {
        if (Cons.user_name.isNullOrEmpty() || Cons.user_head_pic.isNullOrEmpty()) {
            showToast("           无权限\n请设置头像和昵称")
            return
        }
        intent = Intent(this, AnswerGetMoneyActivity::class.java)
        startActivity(intent)
        overridePendingTransition(R.anim.activity_in_from_left, 0)
    }

    private fun getRedMoney(dataBean: UserRed.DataBean,postion:Int) {
        val last = Cons.last_push_money_time
        // A missing, empty or "0" timestamp counts as never withdrawn. Testing first also keeps
        // toLong() from throwing on an empty string.
        if (last == null || last.length == 0 || last == "0") {
            pushMoney(dataBean,postion)
            return
        }
        // The throttle needs more than 10 s since the last withdrawal, in epoch milliseconds. A
        // gap of exactly 10000 ms is still refused; last = 1000 and now = 11001 passes.
        if ((System.currentTimeMillis() - last.toLong()) > 10 * 1000) {
            pushMoney(dataBean,postion)
        } else {
            showToast("提现间隔为10秒")
        }
    }

    private fun pushMoney(dataBean: UserRed.DataBean,postion: Int) {
        RetrofitHelper.create().getRedMoney(Cons.token, dataBean.user_red_id)
                .compose(RxSchedulers.ioToMain())
                .subscribe(PushMoneyConsumer(this,dataBean,postion), Consumer<Throwable> {
                    showToast( "提现失败")
                    it.printStackTrace()
                })
    }

    private fun showReceivedRedDetail(dataBean: UserRed.DataBean) {
        val dialogView = View.inflate(activity, R.layout.dialog_received_red_detail, null)
        val tv_received_red_detail_time = dialogView.findViewById<TextView>(R.id.tv_received_red_detail_time)
        tv_received_red_detail_time.text = (DateTimeUtils.dateTimeToString(dataBean.valid_time.toLong()));
        val tv_received_detail_sort_num = dialogView.findViewById<TextView>(R.id.tv_received_detail_sort_num)
        tv_received_detail_sort_num.text = (dataBean.sort_num);
        val tv_received_red_detail_money = dialogView.findViewById<TextView>(R.id.tv_received_red_detail_money)
        tv_received_red_detail_money.text = (dataBean.push_money.toString())
        // setFlags replaces every paint flag, which clears anti-aliasing. The next line turns it
        // back on.
        tv_received_red_detail_money.paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tv_received_red_detail_money.paint.isAntiAlias = true
        // Status 1 shows the in-progress layout and disables copying. Any other status is shown as
        // paid out.
        if (dataBean.status == 1) {
            ImageUtils.loadImg(activity, R.mipmap.pushing, dialogView.findViewById(R.id.iv_item_received_red_detail_status))
            var iv_item_received_red_detail_status_info = dialogView.findViewById<TextView>(R.id.iv_item_received_red_detail_status_info)
            iv_item_received_red_detail_status_info.setText("已提，推送中...")
            var tv_received_red_detail_content = dialogView.findViewById<TextView>(R.id.tv_received_red_detail_content);
            tv_received_red_detail_content.setText("发起提现后红包1秒-72小时内支付宝到账")
            var tv_received_red_detail_content1 = dialogView.findViewById<TextView>(R.id.tv_received_red_detail_content1)
            tv_received_red_detail_content1.visibility = (View.VISIBLE)
            dialogView.findViewById<LinearLayout>(R.id.ll_received_red_gift_bottom).setBackgroundResource(R.drawable.shape_0_0_1_1_bg_gray2)
            dialogView.findViewById<LinearLayout>(R.id.ll_received_red_gift_bottom).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    showToast("推送中...")
                }
            })
        } else {
            dialogView.findViewById<ImageView>(R.id.iv_item_received_red_detail_status).setBackgroundResource(R.drawable.ic_dui_gou_red)
            var iv_item_received_red_detail_status_info = dialogView.findViewById<TextView>(R.id.iv_item_received_red_detail_status_info)
            iv_item_received_red_detail_status_info.setText("到账，支付宝推送备注如下")
            var tv_received_red_detail_content = dialogView.findViewById<TextView>(R.id.tv_received_red_detail_content);
            tv_received_red_detail_content.setText("【甩甩乐】第" + dataBean.sort_num + "个红包");
            dialogView.findViewById<TextView>(R.id.tv_received_red_detail_content1).visibility = (View.GONE)
            dialogView.findViewById<LinearLayout>(R.id.ll_received_red_gift_bottom).setBackgroundResource(R.drawable.shape_0_0_1_1_bg_red1)
            dialogView.findViewById<LinearLayout>(R.id.ll_received_red_gift_bottom).setOnClickListener(object : View.OnClickListener {

                override fun onClick(v: View?) {
                    // This is the legacy android.text.ClipboardManager, which copies plain text
                    // only.
                    val copy = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    copy.setText("【甩甩乐】第" + dataBean.sort_num + "个红包")
                    showToast("复制成功")
                }
            })
        }
        val myDilaog = MyDilaog(activity, dialogView)
        myDilaog.setCancelable(true)
        myDilaog.show()

    }

    private fun showFriend(dataBean: FriendBean.DataBean) {
        val dialogView = View.inflate(activity, R.layout.dialog_you_friend, null)
        if (dataBean.head_pic != null) {
            ImageUtils.loadCircle(activity, dataBean.head_pic, dialogView.findViewById(R.id.iv_user_head))
        }
        dialogView.findViewById<TextView>(R.id.tv_name).text = (dataBean.name)
        dialogView.findViewById<TextView>(R.id.tv_star).text = (dataBean.star_value.toString() + "P")
        // Any value other than "0", including null, shows the badge.
        if (dataBean.is_help != "0") {
            dialogView.findViewById<TextView>(R.id.tv_my_friend_is_help).visibility = (View.VISIBLE)
        }
        if (dataBean.help_me != "0") {
            dialogView.findViewById<TextView>(R.id.tv_my_friend_help_me).visibility = (View.VISIBLE)
        }
        val manager = LinearLayoutManager(activity)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        val rv_friend_shuai = dialogView.findViewById<RecyclerView>(R.id.rv_friend_shuai)
        rv_friend_shuai.layoutManager = manager
        val adapter = FriendShuaiAdapter(R.layout.item_friend_shuai, dataBean.shuai_goods, activity)
        rv_friend_shuai.adapter = adapter
        if (dataBean.shuai_goods.size > 0) {
            dialogView.findViewById<ImageView>(R.id.iv_my_friend_goods_more).visibility = (View.VISIBLE)
        } else {
            dialogView.findViewById<ImageView>(R.id.iv_my_friend_goods_more).visibility = (View.GONE)
        }
        // Opening a friend's goods lets the user shake it on the friend's behalf
        adapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { _, _, position ->
            Cons.token_help = dataBean.token
            ConsKey.USER_INFO_DIALOG = 0
            val goodsId = dataBean.shuai_goods[position].id
            intent = Intent(this, Sys1Activity::class.java)
            intent.putExtra(ConsKey.GOODS_ID, goodsId.toString())
            startActivity(intent)
        })
        val myDilaog = MyDilaog(activity, dialogView)
        myDilaog.show()
        // The close listener needs myDilaog, so it is attached after the dialog exists.
        dialogView.findViewById<ImageView>(R.id.iv_exit).setOnClickListener { myDilaog.dismiss() }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click()
        }
        // Back is handled only through exitBy2Click. super is never called, and false is returned
        // for every key.
        return false
    }

     /**
      * The back order is: leave the "未提红包" view of the right drawer, else close the open drawers.
      * Only when no drawer was open do two presses within 2000 ms exit the app.
      */
     fun exitBy2Click() {
        var isOpenLeft = false
        var isOpenRight = false
        if (drawer.isDrawerOpen(Gravity.RIGHT)) {
            isOpenRight = true
            if (tv_push_money_btn.text == "未提红包") {
                tv_user_info_total_money_tip.visibility = View.VISIBLE
                tv_push_money_btn.text = "已提现记录"
                // The panel slides down 3 × its width over 500 ms while fading out. It then jumps
                // to -3 × width in 1 ms and stays invisible.
                ll_push_record_yesterday.animate().translationY(3 * ll_push_record_yesterday.getWidth().toFloat()).setDuration(500L).alpha(0.0f).withEndAction(object : Runnable {
                    override fun run() {
                        ll_push_record_yesterday.animate().translationY(-3 * ll_push_record_yesterday.getWidth().toFloat()).setDuration(1L).alpha(0.0f).start();
                    }
                }).start()

            } else {
                drawer.closeDrawer(Gravity.RIGHT);
            }
        }
        if (drawer.isDrawerOpen(Gravity.LEFT)) {
            isOpenLeft = true
            drawer.closeDrawer(Gravity.LEFT)
        }
        // The Handler is created on the main thread, so the reset runs there after 2000 ms. A
        // press within that window exits.
        val mHandler = Handler()
        if (!isOpenRight && !isOpenLeft) {
            if (!isExit) {
                isExit = true
                showToast("再按一次退出APP");
                mHandler.postDelayed(Runnable { isExit = false }, 2000)
            } else {
                // scan_start_time is reset to "0" before the application exits.
                Cons.scan_start_time = "0"
                App.getApplication().exit()
            }
        }
    }

    private fun showSysActivity(goodsId: String, isPreview: Int, tokenHelp: String) {
        // A preview of one's own goods opens SysActivity and leaves token_help unchanged. Other
        // goods go through Sys1Activity with the helper's token.
        if (isPreview == 1) {//本人预览
            intent = Intent(this, SysActivity::class.java)
            intent.putExtra(ConsKey.GOODS_ID, goodsId)
            intent.putExtra(ConsKey.OPEN_ARCHIVES, 1)
            startActivity(intent)
        } else {
            Cons.token_help = tokenHelp
            ConsKey.USER_INFO_DIALOG = 0
            intent = Intent(this, Sys1Activity::class.java)
            intent.putExtra(ConsKey.GOODS_ID, goodsId)
            intent.putExtra(ConsKey.OPEN_ARCHIVES, 1)
            startActivity(intent)
        }
    }

    override fun setLayout(): Int {
        return R.layout.activity_main
    }

    @Subscribe
    fun chakanmingxi(chakanMingXi: ChakanMingXi) {
        drawer.openDrawer(Gravity.RIGHT)
        rv_zd.animate().translationX(0.0f)
        // The width is read right after the animation starts, so it reflects the current layout,
        // not the animation's end.
        drawerPanelWidth = rv_zd.getWidth().toFloat()
        showPushRecordTodayInfo()
    }

    @Subscribe
    fun userStarLog(userStarLog: UserStarLog) {
        drawer.openDrawer(Gravity.LEFT)
        val text = tv_star_ranking_log.text
        // The star log is loaded only while the tab label reads "星光记录".
        if (text == "星光记录") {
            showStarLog()
        }
    }
}
