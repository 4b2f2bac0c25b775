package com.dorrovio.shuaishuaile.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.support.constraint.ConstraintLayout
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.bean.netbean.BaseRequest
import com.dorrovio.shuaishuaile.bean.netbean.GoodsInfoBean
import com.dorrovio.shuaishuaile.cons.Cons
import com.dorrovio.shuaishuaile.cons.ConsKey
import com.dorrovio.shuaishuaile.eventbus.UserStarLog
import com.dorrovio.shuaishuaile.net.RetrofitHelper
import com.dorrovio.shuaishuaile.net.RxSchedulers
import com.dorrovio.shuaishuaile.utils.GestureHelper
import com.dorrovio.shuaishuaile.utils.ShakeManager
import com.dorrovio.shuaishuaile.utils.SoundUtils
import com.dorrovio.shuaishuaile.utils.Sp
import com.dorrovio.shuaishuaile.view.MyDilaog
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.dialog_star_active.view.*
import org.greenrobot.eventbus.EventBus

class SysActivity : BaseActivity() {
    /**
     * 货物
     */
    var goodsInfo: GoodsInfoBean.DataBean? = null

    private var goodsId = ""


    /**
     * 摇一摇
     */
    private lateinit var shakeManager: ShakeManager


    override fun setListener() {

        findViewById<LinearLayout>(R.id.ll_top3)?.setOnClickListener {
            showGoodsUser()
        }

        findViewById<ImageView>(R.id.iv_help_top1)?.setOnClickListener {
            startShareActivity("0")
        }
        findViewById<ImageView>(R.id.iv_help_top2)?.setOnClickListener {
            startShareActivity("0")
        }
        findViewById<ImageView>(R.id.iv_help_top3)?.setOnClickListener {
            startShareActivity("0")
        }

        findViewById<TextView>(R.id.iv_help_top1_share)?.setOnClickListener {
            startShareActivity("0")
        }
        findViewById<TextView>(R.id.iv_help_top2_share)?.setOnClickListener {
            startShareActivity("0")
        }
        findViewById<TextView>(R.id.iv_help_top3_share)?.setOnClickListener {
            startShareActivity("0")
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

        findViewById<TextView>(R.id.tv_lock_money_info).setOnClickListener {
            startSysBillActivity()
        }

        findViewById<ImageView>(R.id.iv_bg_1)?.setOnClickListener {
            finish()
        }

        // Passes "1" to the share screen, while the help icons and texts above pass "0".
        findViewById<RelativeLayout>(R.id.rl_find_friend_lock)?.setOnClickListener {
            this.startShareActivity("1")
        }


        findViewById<RelativeLayout>(R.id.rl_user_start_unlock)?.setOnClickListener {
            starUnlock()
        }


        //setShakeListener
        shakeManager?.setShakeListener {
            // Shaking triggers the same unlock as tapping rl_user_start_unlock.
            starUnlock()
        }


        // On the background, sliding down opens the bill, sliding up opens the archives and
        // sliding left opens the user page. Right slide and click do nothing.
        GestureHelper().gestureListener(findViewById<ImageView>(R.id.iv_bg_1), object : GestureHelper.OnGestureListener {

            override fun onDownSlide() {
                startSysBillActivity()
            }

            override fun onUpSlide() {
                startSysArchivesActivity()
            }

            override fun onLeftSlide() {
                showGoodsUser()

            }

            override fun onRightSlide() {

            }

            override fun onClick() {

            }
        })
        // On the entry time row, a click does the same as an up slide.
        GestureHelper().gestureListener(findViewById<LinearLayout>(R.id.ll_goods_ent_time), object : GestureHelper.OnGestureListener {

            override fun onClick() {
                startSysArchivesActivity()
            }

            override fun onDownSlide() {
            }

            override fun onUpSlide() {
                startSysArchivesActivity()
            }

            override fun onLeftSlide() {
                showGoodsUser()
            }

            override fun onRightSlide() {

            }
        })
        GestureHelper().gestureListener(findViewById<ConstraintLayout>(R.id.rl_lock), object : GestureHelper.OnGestureListener {

            override fun onDownSlide() {
                startSysBillActivity()
            }

            override fun onUpSlide() {
                startSysArchivesActivity()
            }

            override fun onLeftSlide() {
                showGoodsUser()
            }

            override fun onRightSlide() {

            }

            override fun onClick() {

            }
        })

        findViewById<ImageView>(R.id.iv_start_goods_small_image)?.setOnClickListener {
            showGoodsMain()
        }

    }

    /**
     * 判断激活星光值不足时的操作
     */
    fun checkGoodsStatus() {
        // goodsInfo must be set before this is called, or the !! throws. A cost of 0, or
        // active_star_user equal to 1, skips the dialog and goes straight to shake listening.
        if (goodsInfo!!.active_star_value == 0) {
            shakeManagerListener()
        } else if (goodsInfo!!.active_star_value > 0 && goodsInfo!!.active_star_user == 1) {
            shakeManagerListener()
        } else {
            // The cost is compared with the cached Cons.user_star_value, not with a fresh server
            // value.
            if (goodsInfo!!.active_star_value <= Cons.user_star_value) {

                val dilog = View.inflate(activity, R.layout.dialog_star_active, null)

                // Shows the cost as a negative figure, e.g. active_star_value 30 gives "-30P".
                dilog.tv_star_active.text = "-" + goodsInfo!!.active_star_value.toString() + "P"
                dilog.tv_star_active_type.text = "激活"
                dilog.tv_user_star_value.text = Cons.user_star_value.toString() + "P"
                dilog.tv_confirm_star_active.text = "确 定 激 活      开 启 甩 付"
                dilog.tv_confirm_star_active.setBackgroundResource(R.drawable.shape_0_0_1_1_bg_red1)

                val starDialog = MyDilaog(activity, dilog)
                starDialog.setCancelable(true)
                if (!starDialog.isShowing) {
                    starDialog.show()
                }
                // Only the affordable dialog starts shake listening. The gray dialog below gets no
                // confirm listener.
                dilog.tv_confirm_star_active?.setOnClickListener {
                    starDialog.dismiss()
                    shakeManagerListener()
                }

                dilog.tv_goods_star_log?.setOnClickListener {
                    starDialog.dismiss()
                    setIntent(Intent(this, MainActivity::class.java))
                    startActivity(intent)
                    overridePendingTransition(0, R.anim.activity_out_from_left)
                    startActivity(intent)
                    EventBus.getDefault().post(UserStarLog())
                }

            } else {

                val dilog = View.inflate(activity, R.layout.dialog_star_active, null)

                dilog.tv_star_active.text = "-" + goodsInfo!!.active_star_value.toString() + "P"
                dilog.tv_star_active_type.text = "激活"
                dilog.tv_user_star_value.text = Cons.user_star_value.toString() + "P"
                dilog.tv_confirm_star_active.text = "星 光 值 不 足"
                dilog.tv_confirm_star_active.setBackgroundResource(R.drawable.shape_0_0_1_1_bg_gray2)

                val starDialog = MyDilaog(activity, dilog)
                starDialog.setCancelable(true)
                if (!starDialog.isShowing) {
                    starDialog.show()
                }

                // When the balance is short, the star log link is the only action that leads
                // anywhere.
                dilog.tv_goods_star_log?.setOnClickListener {
                    starDialog.dismiss()
                    setIntent(Intent(this, MainActivity::class.java))
                    startActivity(intent)
                    overridePendingTransition(0, R.anim.activity_out_from_left)
                    startActivity(intent)
                    EventBus.getDefault().post(UserStarLog())
                }
            }
        }
    }

    /**
     * 跳转到用户信息
     */
    private fun showGoodsUser() {
        // Both the name and the head picture must be non-empty before the user page opens.
        if (Cons.user_name.isNullOrEmpty() || Cons.user_head_pic.isNullOrEmpty()) {
            showToast("           无权限\n请设置头像和昵称")

        } else {
            // setIntent replaces this activity's own Intent, so the intent read on the following
            // lines is this new one and carries the extra put on it.
            setIntent(Intent(this, GoodsUserActivity::class.java))
            // goodsId starts as an empty string, and toInt() throws NumberFormatException until it
            // holds digits. The same holds in showGoodsMain.
            getIntent().putExtra(ConsKey.GOODS_ID, goodsId.toInt())
            startActivity(intent)
            overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_from_left)
        }
    }

    /**
     * 跳转到主体界面
     */
    private fun showGoodsMain() {
        // Only goods types 1 and 8 pass goodsId to MainActivity. Every other type passes 0.
        when {
            goodsInfo!!.goods_type == 1 -> {
                setIntent(Intent(this, MainActivity::class.java))
                getIntent().putExtra(ConsKey.GOODS_ID, goodsId.toInt())
                startActivity(intent)
                overridePendingTransition(0, R.anim.activity_out_from_left)
            }
            goodsInfo!!.goods_type == 8 -> {
                setIntent(Intent(this, MainActivity::class.java))
                getIntent().putExtra(ConsKey.GOODS_ID, goodsId.toInt())
                startActivity(intent)
                overridePendingTransition(0, R.anim.activity_out_from_left)
            }
            else -> {
                setIntent(Intent(this, MainActivity::class.java))
                getIntent().putExtra(ConsKey.GOODS_ID, 0)
                startActivity(intent)
                overridePendingTransition(0, R.anim.activity_out_from_left)
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {

                setIntent(Intent(this, MainActivity::class.java))
                // Back always returns to MainActivity with goods id 0, whatever the goods type.
                getIntent().putExtra(ConsKey.GOODS_ID, 0)
                startActivity(intent)
                overridePendingTransition(0, R.anim.activity_out_from_left)

            }
        }
        // Returns false for every key, the back key included, so no key press is marked as handled
        // here even after MainActivity has been started.
        return false
    }

    /**
     * 手动解锁，消耗星光值
     */
    @SuppressLint("CheckResult")
    fun starUnlock() {
        // The unlock request is sent only while rl_lock is visible. Otherwise the lock has already
        // lifted on its own and no star value is spent.
        if (findViewById<ConstraintLayout>(R.id.rl_lock).visibility == View.VISIBLE) {
            RetrofitHelper
                    .create()
                    .starUnlock(Cons.token, goodsInfo!!.id, Cons.THROUGH_ID)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(Consumer<BaseRequest> {

                        // The server's info text is shown whatever the status. Sound, deduction
                        // and unlock() follow only on SUCCESS.
                        showToast(it.info)
                        if (it.status == BaseRequest.SUCCESS) {

                            SoundUtils.play(R.raw.success)
                            // unlock_star_value is a String, and parseInt throws on non-numeric
                            // text. Only a positive cost is taken from the local balance, e.g. 100
                            // - 20 = 80, and marked with IS_UPDATE_STAR_VALUE "1".
                            if (Integer.parseInt(goodsInfo!!.unlock_star_value) > 0) {
                                Cons.user_star_value = Cons.user_star_value - Integer.parseInt(goodsInfo!!.unlock_star_value)
                                Sp.getInstance().putString(ConsKey.IS_UPDATE_STAR_VALUE, "1")
                            }
                            unlock()
                            showToast("解锁成功，星光值已记录")
                        }
                    }, Consumer<Throwable> {
                        // A failed request is only printed, and the user sees no message.
                        it.printStackTrace()
                    })
        } else {
            showToast("时间到已自动解锁，未消耗星光值")
        }
    }
}
