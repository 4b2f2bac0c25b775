package com.dorrovio.shuaishuaile.activity

import android.annotation.SuppressLint
import android.support.constraint.ConstraintLayout
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.bean.netbean.BaseRequest
import com.dorrovio.shuaishuaile.bean.netbean.GoodsInfoBean
import com.dorrovio.shuaishuaile.bean.netbean.SysInfoBean
import com.dorrovio.shuaishuaile.cons.Cons
import com.dorrovio.shuaishuaile.cons.ConsKey
import com.dorrovio.shuaishuaile.net.RetrofitHelper
import com.dorrovio.shuaishuaile.net.RxSchedulers
import com.dorrovio.shuaishuaile.utils.AliPayUtils
import com.dorrovio.shuaishuaile.utils.ImageUtils
import com.dorrovio.shuaishuaile.utils.OtherSdk
import com.dorrovio.shuaishuaile.utils.Sp
import com.dorrovio.shuaishuaile.view.MyDilaog
import java.util.Timer
import java.util.TimerTask

class Sys1Activity : BaseActivity() {
  private var goodsInfoHelp: GoodsInfoBean.DataBean? = null
  private var helpStartGame = 0
  private var isOpenSakeHelp = false
  private lateinit var userDetailDialogHelp: MyDilaog
  private var goodsIdHelp = ""
  private var timer1Help = Timer()
  private var timer2Help = Timer()
  private fun showUserDetail(dataBean: SysInfoBean.DataBean, userHead: ConstraintLayout?) {
    userHead?.setOnClickListener(View.OnClickListener {
      // This check stops repeated taps from stacking dialogs.
      if (!userDetailDialogHelp.isShowing) {
        // 弹出对话框
        val inflate = View.inflate(activity, R.layout.dialog_user_detail, null);
        // 昵称
        val tvNickName = inflate.findViewById<TextView>(R.id.tv_dialog_nickname)
        tvNickName.text = dataBean.name
        // 未领取金额
        val tvUnreceivedTotalMoney = inflate.findViewById<TextView>(R.id.tv_dialog_unreceived_total_money)
        tvUnreceivedTotalMoney.text = "￥ " + dataBean.total_push_money.toString()
        // 星值
        if (dataBean.star_value != "" && dataBean.star_value != null && dataBean.star_value != "null") {
          val tvRedPkg = inflate.findViewById<TextView>(R.id.tv_dialog_red_pkg)
          tvRedPkg.text = dataBean.star_value.toString() + " P"
        } else {
          val tvRedPkg = inflate.findViewById<TextView>(R.id.tv_dialog_red_pkg)
          tvRedPkg.text = "0 P"
        }
        // 商品数量
        val tvGoodsCount = inflate.findViewById<TextView>(R.id.tv_dialog_goods_count)
        tvGoodsCount.text = dataBean.goods_num.toString() + "件商品"
        // 省份
        if (!TextUtils.isEmpty(dataBean.province)) {
          val tvLocation = inflate.findViewById<TextView>(R.id.tv_dialog_location)
          tvLocation.text = dataBean.province
        } else {
          val tvLocation = inflate.findViewById<TextView>(R.id.tv_dialog_location)
          tvLocation.text = "定位中..."
        }
        // 头像
        loadHead(dataBean.head_pic, inflate.findViewById(R.id.iv_dialog_user_head))
        userDetailDialogHelp = MyDilaog(activity, inflate)
        userDetailDialogHelp.setCancelable(true)
        userDetailDialogHelp.show()
      }
    })
    // The dialog opens by itself only while this shared counter is below 1, so this happens once.
    if (ConsKey.USER_INFO_DIALOG < 1) {
      ConsKey.USER_INFO_DIALOG++
      findViewById<ConstraintLayout>(R.id.cl_3).callOnClick()
    }
  }
  @SuppressLint("CheckResult")
  private fun getGoodsOrderWx() {
    RetrofitHelper.create().getGoodsOrderWxHelp(Cons.token, Cons.token_help, goodsIdHelp, "0")
      .compose(RxSchedulers.ioToMain()).subscribe({ bean ->
        showToast(bean.info)
        if (bean.status == BaseRequest.SUCCESS) {
          OtherSdk.wxpay(activity, bean)
          Cons.orderNumber = bean.data.order_number
          Cons.THROUGH_ID = bean.data.through_id
        }
      }, { throwable -> throwable.printStackTrace() })
  }
  @SuppressLint("CheckResult")
  private fun getGoodsOrderAli() {
    RetrofitHelper.create()
      .getGoodsOrderAliHelp(Cons.token, Cons.token_help, goodsInfoHelp!!.id.toString(), "0")
      .compose(RxSchedulers.ioToMain()).subscribe({ bean ->
        showToast(bean.info)
        if (bean.status == BaseRequest.SUCCESS) {
          // A price of zero or less skips payment: the goods are locked and the game starts at
          // once with status 2.
          if (goodsInfoHelp!!.single_price.toFloat() <= 0) {
            setLockType(1)
            getGame(2)
            // The star cost is taken off the local value, and a flag is stored so the star value
            // is refreshed elsewhere.
            if (goodsInfoHelp!!.active_star_value > 0 && goodsInfoHelp!!.active_star_user == 0) {
              Cons.user_star_value = Cons.user_star_value - goodsInfoHelp!!.active_star_value
              Sp.getInstance().putString(ConsKey.IS_UPDATE_STAR_VALUE, "1")
            }
          } else {
            // The order number and through id are kept so the payment result can be matched
            // afterwards.
            AliPayUtils.alipayHelp(activity, bean.data.ali)
            Cons.orderNumber = bean.data.order_number
            Cons.THROUGH_ID = bean.data.through_id
          }
        }
      }, { throwable -> throwable.printStackTrace() })
  }
  @SuppressLint("CheckResult")
  private fun goodsThroughTop3() {
    RetrofitHelper.create().topThree(Cons.token, goodsInfoHelp!!.id.toString())
      .compose(RxSchedulers.ioToMain())
      .subscribe({ three ->
        if (three.data != null) {
          // The list may hold fewer than three entries. Each slot is shown only when its entry
          // exists.
          if (three.data.size > 0) {
            findViewById<ImageView>(R.id.iv_goods_activity_top1).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_goods_barrage_1).visibility = View.VISIBLE
            // The different leading spaces stagger the three barrage rows.
            findViewById<TextView>(R.id.tv_goods_barrage_1).text = "          " + three.data[0].scrolling_tips
            ImageUtils.loadCircle(activity, three.data[0].head_pic, findViewById<ImageView>(R.id.iv_goods_activity_top1))
            setTopOnClick(findViewById(R.id.iv_goods_activity_top1))
          }
          if (three.data.size > 1) {
            findViewById<ImageView>(R.id.iv_goods_activity_top2).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_goods_barrage_2).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_goods_barrage_2).text = "              " + three.data[1].scrolling_tips
            ImageUtils.loadCircle(activity, three.data[1].head_pic, findViewById<ImageView>(R.id.iv_goods_activity_top2))
            setTopOnClick(findViewById(R.id.iv_goods_activity_top2))
          }
          if (three.data.size > 2) {
            findViewById<ImageView>(R.id.iv_goods_activity_top3).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_goods_barrage_3).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_goods_barrage_3).text = "                   " + three.data[2].scrolling_tips
            ImageUtils.loadCircle(activity, three.data[2].head_pic, findViewById<ImageView>(R.id.iv_goods_activity_top3))
            setTopOnClick(findViewById(R.id.iv_goods_activity_top3))
          }
        }
      }, { throwable -> throwable.printStackTrace() })
  }
  private fun setTopOnClick(iv_goods_activity_top: ImageView?) {
    iv_goods_activity_top?.setOnClickListener({ showGoodsUser() })
  }
  private fun countDown() {
    // A cancelled java.util.Timer cannot schedule again, so each countdown needs a new Timer.
    timer1Help = Timer();
    timer1Help.schedule(object : TimerTask() {
      override fun run() {
        // The first tick runs at once and each later tick adds one, so the count reaches 5 after
        // about 4 s. The next tick, about 5 s in, stops the timer and opens the shake.
        if (helpStartGame > 4) {
          timer1Help.cancel()
          isOpenSakeHelp = true
        } else {
          helpStartGame++
        }
      }
    }, 0, 1000)
  }
  private fun countDownLock(endDate: Long) {
    // 倒计时
    timer2Help = Timer()
    timer2Help.schedule(object : TimerTask() {
      // 剩余锁定时间（毫秒）
      var remaining = endDate

      override fun run() {
        // Checked before the decrement, so the unlock runs on the tick where the remaining time
        // reaches zero or below. With endDate 3000, ticks at 0, 1 s, 2 s and 3 s see 3000, 2000,
        // 1000 and 0, so the unlock happens about 3 s in.
        if (remaining <= 0) {
          timer2Help.cancel()
          // TimerTask runs on the timer's own thread, so the view change is posted to the UI
          // thread.
          runOnUiThread { setLockType(0) }
        }
        // 解锁倒计时
        remaining -= 1000
      }
    }, 0, 1000)
  }

  @SuppressLint("CheckResult")
  internal fun getGame(answerStatus: Int) {
    // The counter and flag are cleared before the request, so the shake stays closed until a new
    // countdown finishes.
    helpStartGame = 0
    isOpenSakeHelp = false
    RetrofitHelper.create().getGame(Cons.token, Cons.token_help, goodsIdHelp, answerStatus)
      .compose(RxSchedulers.ioToMain())
      .subscribe({ bean ->
        Cons.THROUGH_ID = bean.data.through_id
        startGame(bean, answerStatus)
      }) { throwable ->
        throwable.printStackTrace()
        showToast("获取题目失败,网络错误")
      }
  }
}
