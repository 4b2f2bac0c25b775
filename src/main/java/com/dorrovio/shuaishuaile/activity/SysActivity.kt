package com.dorrovio.shuaishuaile.activity

import android.annotation.SuppressLint
import android.graphics.Paint
import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.bean.netbean.BWSFriend
import com.dorrovio.shuaishuaile.bean.netbean.BaseRequest
import com.dorrovio.shuaishuaile.bean.netbean.GoodsInfoBean
import com.dorrovio.shuaishuaile.cons.Cons
import com.dorrovio.shuaishuaile.cons.ConsKey
import com.dorrovio.shuaishuaile.net.RetrofitHelper
import com.dorrovio.shuaishuaile.net.RxSchedulers
import com.dorrovio.shuaishuaile.utils.ImageUtils
import com.dorrovio.shuaishuaile.utils.ShakeManager
import com.dorrovio.shuaishuaile.utils.Sp
import com.dorrovio.shuaishuaile.view.MyDialog
import com.dorrovio.shuaishuaile.view.MyDilaog
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus
import java.util.Timer

class SysActivity : BaseActivity() {
    var cont = 0
    private var isOpenSake = false
    private lateinit var shakeManager: ShakeManager
    private var goodsId = ""
    var detailSource: Int = 1
    var answerId: Int = 0
    var timer = Timer()
    var timer1 = Timer()
    var timer2 = Timer()
    var messageStatus: Int = 0
    var startGameCheck: Int = 0
    private lateinit var helperUnLockSuccessDialog: MyDialog
    private lateinit var freeDialog: MyDialog
    private lateinit var answerDialog: MyDilaog
    private lateinit var payDialog: MyDilaog
    private lateinit var userDetailDialog: MyDilaog
    var openArchives = 0
    var openShare = 0
    var orderId: Int = 0
    private var goodsInfo: GoodsInfoBean.DataBean? = null

    override fun init() {
        //答题dilaog
        answerDialog = MyDilaog(getActivity())
        payDialog = MyDilaog(getActivity())
        helperUnLockSuccessDialog = MyDialog(getActivity())
        freeDialog = MyDialog(getActivity())
        userDetailDialog = MyDilaog(getActivity())
        EventBus.getDefault().register(this)
        shakeManager = ShakeManager(getActivity())
        goodsId = intent.getStringExtra(ConsKey.GOODS_ID)
        // Must run after goodsId is read, because it looks up that id in the stored list.
        unMarkOrder()
        detailSource = intent.getIntExtra(ConsKey.GOODS_DETAIL_SOURCE, 1)
        orderId = intent.getIntExtra(ConsKey.ORDER_ID, 0)
        openArchives = intent.getIntExtra(ConsKey.OPEN_ARCHIVES, 0)
        openShare = intent.getIntExtra(ConsKey.OPEN_SHARE, 0)

        loadHead(null, findViewById<ImageView>(R.id.iv_user_head_2))
        (findViewById<ImageView>(R.id.iv_search_light).background as AnimationDrawable).start()

        // A marquee TextView only scrolls while it is selected or focused, so these views are
        // marked selected.
        findViewById<TextView>(R.id.tv_paomadeng).isSelected = true
        findViewById<TextView>(R.id.tv_goods_barrage_1).isSelected = true
        findViewById<TextView>(R.id.tv_goods_barrage_2).isSelected = true
        findViewById<TextView>(R.id.tv_goods_barrage_3).isSelected = true
        // Assigning flags replaces every paint flag, including anti-aliasing, so the next line
        // turns anti-aliasing back on.
        findViewById<TextView>(R.id.tv_yuanjia).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        findViewById<TextView>(R.id.tv_yuanjia).paint.isAntiAlias = true

        ConsKey.SHOW_BILL = 0
        ConsKey.SUCCESS = 0

    }

    //取消选中之前选中此商品的标记
    private fun unMarkOrder() {
        // LinkedHashSet keeps the stored order and drops repeated ids. For example, "3|7|3|9" with
        // goodsId "3" is saved as "7|9".
        val hashSet: LinkedHashSet<String> = LinkedHashSet()
        val markedGoodsId = Cons.is_help_goods_id
        // A null or empty stored value leaves preferences untouched. Removing the only id stores
        // an empty string.
        if (markedGoodsId != null && markedGoodsId.isNotEmpty()) {
            hashSet.addAll(markedGoodsId.split("|"))
            var index = hashSet.indexOf(goodsId)
            // Preferences are only rewritten when this goods id was actually marked.
            if (index != -1) {
                hashSet.remove(goodsId)
                Sp.getInstance().putString(ConsKey.IS_HELP_GOODS_ID, hashSet.joinToString("|", "", ""))
            }
        }
    }

    //帮你拆新老用户
    @SuppressLint("CheckResult", "SetTextI18n")
    private fun getNewOldRecord() {
        var r = RetrofitHelper.create().get_new_old_record(Cons.token, "", goodsId, 1, 3)
        // Errors are only printed, so a failed request leaves the slots unchanged.
        r.compose(RxSchedulers.ioToMain())
                .subscribe(Consumer<BWSFriend> {
                    // The avatar slots are only changed when the status succeeds and the list has
                    // entries. Otherwise they keep their layout state.
                    if (BaseRequest.success(it.status) && it.data != null && it.data.size != 0) {
                        var data = it.data
                        // Only the first three entries fill the top1 to top3 slots and later
                        // entries are ignored. With fewer entries, the unused slots stay as laid
                        // out.
                        for (i in 0 until data.size) {
                            if (i == 0) {
                                ImageUtils.loadCircle(getActivity(), data[i]?.head_pic, findViewById<ImageView>(R.id.iv_help_top1))
                                findViewById<ImageView>(R.id.iv_help_top1).isSelected = true
                                findViewById<TextView>(R.id.iv_help_top1_share).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.iv_help_top1_share).text = data[i]?.help_total
                            }
                            if (i == 1) {
                                ImageUtils.loadCircle(getActivity(), data[i]?.head_pic, findViewById<ImageView>(R.id.iv_help_top2))
                                findViewById<ImageView>(R.id.iv_help_top2).isSelected = true
                                findViewById<TextView>(R.id.iv_help_top2_share).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.iv_help_top2_share).text = data[i]?.help_total
                            }
                            if (i == 2) {
                                ImageUtils.loadCircle(getActivity(), data[i]?.head_pic, findViewById<ImageView>(R.id.iv_help_top3))
                                findViewById<ImageView>(R.id.iv_help_top3).isSelected = true
                                findViewById<TextView>(R.id.iv_help_top3_share).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.iv_help_top3_share).text = data[i]?.help_total
                            }
                        }
                    }
                }, Consumer<Throwable> { it.printStackTrace() })
    }

}
