package com.dorrovio.shuaishuaile.activity

import android.content.Intent
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.bean.netbean.GoodsInfoBean
import com.dorrovio.shuaishuaile.cons.Cons
import com.dorrovio.shuaishuaile.cons.ConsKey
import com.dorrovio.shuaishuaile.eventbus.HelpPayStatus
import com.dorrovio.shuaishuaile.eventbus.UserStarLog
import com.dorrovio.shuaishuaile.utils.GestureHelper
import com.dorrovio.shuaishuaile.utils.ShakeManager
import com.dorrovio.shuaishuaile.utils.Sp
import com.dorrovio.shuaishuaile.view.MyDilaog
import java.util.Timer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class Sys1Activity : BaseActivity() {
    private var timer2Help: Timer = Timer()
    var isOpenSakeHelp = false
    var goodsInfoHelp: GoodsInfoBean.DataBean? = null
    var goodsIdHelp: String = ""
    private var lockType = 0
    private lateinit var shakeManagerHelp: ShakeManager

    //锁定
    private fun lock(lockTime: Long) {
        // Locking closes shake help, and unlock sets isOpenSakeHelp back to true.
        findViewById<TextView>(R.id.tv_find_un_lock).text = "邀请好友帮解锁"
        isOpenSakeHelp = false
        findViewById<ConstraintLayout>(R.id.rl_lock).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_2).visibility = View.GONE

        //宝物已过期
        if (goodsInfoHelp!!.end_time.toLong() * 1000 < lockTime) {
            findViewById<LinearLayout>(R.id.ll_lock_out).visibility = View.VISIBLE
            // lockType becomes 1 only after a successful payment (payResponse), so an expired lock
            // after paying shows the final "out" text. Otherwise the user still waits for a friend
            // to unlock.
            if (lockType==1){
                findViewById<TextView>(R.id.tv_lock_out_info).text = "您已出局"
            }else{
                findViewById<TextView>(R.id.tv_lock_out_info).text = "等待小伙伴解锁复活"
            }
            findViewById<ImageView>(R.id.iv_share_img).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_lock_info).visibility = View.GONE
        }
        else {
            countDownLock(lockTime)
        }
    }

    //解锁
    private fun unlock() {
        // A cancelled Timer accepts no new tasks and throws IllegalStateException if one is
        // scheduled, so timer2Help must be reassigned before it is used again.
        timer2Help.cancel()
        timer2Help.purge()
        isOpenSakeHelp = true
        findViewById<ConstraintLayout>(R.id.rl_lock).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_2).visibility = View.VISIBLE
    }

    @Subscribe
    fun payResponse(helpPayStatus: HelpPayStatus) {
        if (helpPayStatus.status == HelpPayStatus.Status.SUCCESS) {
            showToast("支付成功，立即闯关")
            lockType=1
            // Payment success starts the game with mode 2, while a shake starts it with mode 1.
            getGame(2)
            // Stars are deducted from the local balance only when activation costs stars and this
            // user has not activated yet. For example, a balance of 50 and a cost of 20 leaves 30.
            // The Sp flag "1" records that the balance changed locally.
            if (goodsInfoHelp!!.active_star_value>0&&goodsInfoHelp!!.active_star_user==0){
                Cons.user_star_value=Cons.user_star_value-goodsInfoHelp!!.active_star_value
                Sp.getInstance().putString(ConsKey.IS_UPDATE_STAR_VALUE, "1")
            }
        } else {
            showToast("支付失败")
        }
    }

    override fun setListener() {
        findViewById<LinearLayout>(R.id.ll_top3)?.setOnClickListener {
            showGoodsUser()
        }

        findViewById<ImageView>(R.id.iv_tuichu)?.setOnClickListener {
            finish()
        }

        findViewById<ImageView>(R.id.iv_tuikuan)?.setOnClickListener {
            startSysBillActivity()
        }

        findViewById<ImageView>(R.id.iv_activity_sys_refund_log_success)?.setOnClickListener {
            startSysBillActivity()
        }

        findViewById<LinearLayout>(R.id.ll_2)?.setOnClickListener {
            startSysBillActivity()
        }

        findViewById<TextView>(R.id.tv_lock_money_info)?.setOnClickListener {
            startSysBillActivity()
        }

        // The lock overlay, the background image and the end-time row each map swipes separately.
        // Left opens the goods users, down opens the bill and up opens the archives. Right does
        // nothing on all three.
        val gestureHelper = GestureHelper()
        gestureHelper.gestureListener(findViewById<ConstraintLayout>(R.id.rl_lock), object : GestureHelper.OnGestureListener {
            override fun onClick() {

            }

            override fun onLeftSlide() {
                showGoodsUser()
            }

            override fun onRightSlide() {
            }

            override fun onDownSlide() {
                startSysBillActivity()
            }

            override fun onUpSlide() {
                startSysArchivesActivity()
            }

        })

        val gestureHelper1 = GestureHelper()
        gestureHelper1.gestureListener(findViewById<ImageView>(R.id.iv_bg_1), object : GestureHelper.OnGestureListener {
            override fun onClick() {

            }

            override fun onLeftSlide() {
                showGoodsUser()
            }

            override fun onRightSlide() {
            }

            override fun onDownSlide() {
                startSysBillActivity()
            }

            override fun onUpSlide() {
                startSysArchivesActivity()
            }

        })


        val gestureHelper2 = GestureHelper()
        gestureHelper2.gestureListener(findViewById<LinearLayout>(R.id.ll_goods_ent_time), object : GestureHelper.OnGestureListener {
            override fun onClick() {
                startSysArchivesActivity()
            }

            override fun onLeftSlide() {
                showGoodsUser()
            }

            override fun onRightSlide() {
            }

            override fun onDownSlide() {
            }

            override fun onUpSlide() {
                startSysArchivesActivity()
            }

        })


        shakeManagerHelp?.setShakeListener(object : ShakeManager.ShakeListener {
            override fun onShake() {
                getGame(1)
            }
        })

        findViewById<RelativeLayout>(R.id.rl_find_friend_lock)?.setOnClickListener {
            startShareActivity()
        }


        // These three icons only show a toast on this screen.
        findViewById<ImageView>(R.id.iv_help_top1)?.setOnClickListener {
            showToast("此功能仅限当前甩客使用")
        }

        findViewById<ImageView>(R.id.iv_help_top2)?.setOnClickListener {
            showToast("此功能仅限当前甩客使用")
        }

        findViewById<ImageView>(R.id.iv_help_top3)?.setOnClickListener {
            showToast("此功能仅限当前甩客使用")
        }

        findViewById<ImageView>(R.id.iv_start_goods_small_image)?.setOnClickListener {
            showGoodsMain()
        }

    }

    /**
     * The checks run in order. A lock blocks everything. A refunded item, or one whose shake count
     * has reached points, goes to the bill. Items that cost no stars, or that this user has
     * already activated, start shaking. Anything else opens the activation dialog.
     */
    private fun checkGoodsStatus(){
        if (findViewById<ConstraintLayout>(R.id.rl_lock).visibility == View.VISIBLE) {
            showToast("被锁定不能继续帮甩")
            return
        }

        if (goodsInfoHelp!!.refund_status>0||goodsInfoHelp!!.goods_shuai_num>=goodsInfoHelp!!.points){
            startSysBillActivity()
            return
        }
        if (goodsInfoHelp!!.active_star_value==0){
            shakeManagerListener()
            return
        }
        if (goodsInfoHelp!!.active_star_value > 0 && goodsInfoHelp!!.active_star_user == 1) {
            shakeManagerListener()
            return
        }
        // Confirming here only starts shaking and deducts nothing. The local balance drops in
        // payResponse after a successful payment.
        if (Cons.user_star_value>=goodsInfoHelp!!.active_star_value){
            val activeView = View.inflate(activity, R.layout.dialog_star_active, null)
            activeView.findViewById<TextView>(R.id.tv_star_active).text = "-${goodsInfoHelp!!.active_star_value.toString()}P"
            activeView.findViewById<TextView>(R.id.tv_star_active_type).text = "激活"
            activeView.findViewById<TextView>(R.id.tv_user_star_value).text="${Cons.user_star_value.toString()}P"
            activeView.findViewById<TextView>(R.id.tv_confirm_star_active).text = "确 定 激 活      开 启 甩 付"
            activeView.findViewById<TextView>(R.id.tv_confirm_star_active).setBackgroundResource(R.drawable.shape_0_0_1_1_bg_red1)
            val activeDilaog = MyDilaog(activity, activeView)
            activeDilaog.setCancelable(true)
            if (!activeDilaog.isShowing) {
                activeDilaog.show()
            }
            activeView.findViewById<TextView>(R.id.tv_confirm_star_active)?.setOnClickListener {
                activeDilaog.dismiss()
                shakeManagerListener()
            }

            activeView.findViewById<TextView>(R.id.tv_goods_star_log)?.setOnClickListener {
                activeDilaog.dismiss()
                //跳转星光日志
                intent = Intent(this, MainActivity::class.java)
                startActivity(intent)
                overridePendingTransition(0, R.anim.activity_out_from_left)
                startActivity(intent)
                EventBus.getDefault().post(UserStarLog())
            }
        }else{
            // With too few stars the confirm button gets no click listener, so only the star-log
            // link does anything.
            val activeView = View.inflate(activity, R.layout.dialog_star_active, null)
            activeView.findViewById<TextView>(R.id.tv_star_active).text = "-${goodsInfoHelp!!.active_star_value.toString()}P"
            activeView.findViewById<TextView>(R.id.tv_star_active_type).text = "激活"
            activeView.findViewById<TextView>(R.id.tv_user_star_value).text="${Cons.user_star_value.toString()}P"
            activeView.findViewById<TextView>(R.id.tv_confirm_star_active).text = "星 光 值 不 足"
            activeView.findViewById<TextView>(R.id.tv_confirm_star_active).setBackgroundResource(R.drawable.shape_0_0_1_1_bg_gray2)
            val activeDilaog = MyDilaog(activity, activeView)
            activeDilaog.setCancelable(true)
            if (!activeDilaog.isShowing) {
                activeDilaog.show()
            }

            activeView.findViewById<TextView>(R.id.tv_goods_star_log)?.setOnClickListener {
                activeDilaog.dismiss()
                //跳转星光日志
                intent = Intent(this, MainActivity::class.java)
                startActivity(intent)
                overridePendingTransition(0, R.anim.activity_out_from_left)
                startActivity(intent)
                EventBus.getDefault().post(UserStarLog())
            }
        }
    }

    private fun showGoodsUser() {
        // Assigning intent calls setIntent, so afterwards getIntent returns this navigation Intent
        // instead of the one that started this activity.
        intent = Intent(this, GoodsUserActivity::class.java)
        // goodsIdHelp must hold a decimal integer, or toInt throws NumberFormatException.
        intent.putExtra(ConsKey.GOODS_ID, goodsIdHelp.toInt())
        startActivity(intent)
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_from_left)
    }

    private fun showGoodsMain() {
        // Only goods_type 1 passes the goods id to MainActivity. Other types open it without one.
        if (goodsInfoHelp!!.goods_type == 1) {
            intent = Intent(this, MainActivity::class.java)
            intent.putExtra(ConsKey.GOODS_ID, goodsIdHelp.toInt())
            startActivity(intent)
            overridePendingTransition(0, R.anim.activity_out_from_left)
        } else {
            intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
            overridePendingTransition(0, R.anim.activity_out_from_left)
        }
    }

}
