/*
 * Shows one goods item as a full page: an attribute strip with stock, days left, a point value, a
 * participant count, the name and the price; then either a still image or a looping video; then up
 * to three ranked user avatars loaded from the network. init reads the item and its pager position
 * from the arguments, registers with EventBus and binds everything through initView, and initView2
 * later rebinds the same fragment to another item. setListener turns taps and upward swipes into
 * pause and resume or into opening the detail screen. PlayerByIndex events start the video only on
 * the page whose index matches and pause every other page. The shared isFirstLoad flag lets a page
 * at index 0 start playing once without an event, and onDestroyView unregisters, disposes the
 * pending request and stops playback.
 */
package com.dorrovio.shuaishuaile.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.pili.pldroid.player.widget.PLVideoTextureView
import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.activity.GoodsInfoActivity
import com.dorrovio.shuaishuaile.activity.Sys1Activity
import com.dorrovio.shuaishuaile.activity.SysActivity
import com.dorrovio.shuaishuaile.bean.netbean.GoodsInfoBean
import com.dorrovio.shuaishuaile.bean.netbean.RankThree
import com.dorrovio.shuaishuaile.cons.Cons
import com.dorrovio.shuaishuaile.cons.ConsKey
import com.dorrovio.shuaishuaile.eventbus.PlayerByIndex
import com.dorrovio.shuaishuaile.net.RetrofitHelper
import com.dorrovio.shuaishuaile.net.RxSchedulers
import com.dorrovio.shuaishuaile.utils.GestureHelper
import com.dorrovio.shuaishuaile.utils.ImageUtils
import com.dorrovio.shuaishuaile.utils.PixelUtils
import com.dorrovio.shuaishuaile.view.MyTextView
import com.dorrovio.tongchengweilaieche.fragment.BaseFragment
import com.bumptech.glide.Glide
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class GoodsListFragment : BaseFragment() {
    companion object {
        /**
         * Lives in the companion, so one value is shared by every instance in the process. It is
         * cleared after the first index-0 page starts its video, and nothing here sets it back to
         * true, so later pages at index 0 wait for a PlayerByIndex event.
         */
        var isFirstLoad = true
    }

    /**
     * Assigned in init or initView2. Reading it earlier, for example from setListener before init,
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var goodsInfo: GoodsInfoBean.DataBean
    /**
     * Position of this page, compared with PlayerByIndex.index to decide between playing and
     * pausing.
     */
    private var index = 0
    /**
     * Holds the running top-three request so that a rebind or onDestroyView can dispose it before
     * the answer touches the view.
     */
    private var topThree: Disposable? = null

    @SuppressLint("CheckResult")
    override fun init() {
        // Registration lets playerByIndex receive events, and onDestroyView undoes it.
        EventBus.getDefault().register(this)
        // The arguments must carry a serializable DataBean under GOODS_INFO. If INDEX is missing,
        // Bundle.getInt returns 0, which makes this page a candidate for the first autostart.
        goodsInfo = arguments!!.getSerializable(ConsKey.GOODS_INFO) as GoodsInfoBean.DataBean
        index = arguments!!.getInt(ConsKey.INDEX)
        initView()
    }

    /**
     * A click handler is attached only when Cons.token is not "0"; otherwise the avatar keeps the
     * null listener set in initView. A click needs both a user name and a head picture, else it
     * shows a toast. If the ranked entry's token equals the user's own token, SysActivity opens.
     * Otherwise the entry's token is stored in Cons.token_help and USER_INFO_DIALOG is reset to 0
     * before Sys1Activity opens. Both activities receive the goods id as a string.
     */
    private fun setTopOnClick(dataBean: RankThree.DataBean, iv_goods_activity_top: ImageView?) {
        if (!Cons.token.equals("0")) {
            iv_goods_activity_top!!.setOnClickListener {
                if (!Cons.user_name.isNullOrEmpty() && !Cons.user_head_pic.isNullOrEmpty()) {
                    if (Cons.token.equals(dataBean.token)) {
                        val intent = Intent(context, SysActivity::class.java)
                        intent.putExtra(ConsKey.GOODS_ID, goodsInfo.id.toString())
                        startActivity(intent)
                    } else {
                        Cons.token_help = dataBean.token
                        ConsKey.USER_INFO_DIALOG = 0
                        val intent = Intent(context, Sys1Activity::class.java)
                        intent.putExtra(ConsKey.GOODS_ID, goodsInfo.id.toString())
                        startActivity(intent)
                    }
                } else
                    showToast("           无权限" +
                            "\n请设置头像和昵称")
            }
        }
    }

    override fun setLayout(): Int {
        return R.layout.fragment_goods_list
    }

    /**
     * The listeners from setListener read the goodsInfo field, so they act on the new item. The
     * choices made there are not redone here: which view gets the gestures and whether the detail
     * arrows are hidden.
     */
    fun initView2(position: Int, info: GoodsInfoBean.DataBean) {
        goodsInfo = info
        index = position
        initView()
    }

    private fun initView() {
        if (goodsInfo.is_show_attr == 1) {
            // A rebind shows again what the previous item hid.
            contentView.findViewById<LinearLayout>(R.id.ll_goods_attr).visibility = View.VISIBLE
            contentView.findViewById<MyTextView>(R.id.tv_goods_star_value).visibility = View.VISIBLE
            // start_time is scaled by ONE_SECOND_MILLISECOND before it is compared with the
            // millisecond clock. An item that has not started shows masked stock and point
            // placeholders and no day count.
            if (System.currentTimeMillis() < goodsInfo.start_time.toLong() * Cons.ONE_SECOND_MILLISECOND) {
                contentView.findViewById<MyTextView>(R.id.tv_limit_count).text = "限***件"
                contentView.findViewById<MyTextView>(R.id.tv_limit_day).text = "未开始"
                contentView.findViewById<MyTextView>(R.id.tv_limit_day_u).text = ""
                contentView.findViewById<MyTextView>(R.id.tv_goods_star_value).text = "*P"
            } else {
                // Long division truncates toward zero. If the constant is one day, an end 60 hours
                // away shows "余 2". An end that has already passed gives a negative quotient,
                // which is clamped to 0.
                var day: Long = ((goodsInfo.end_time.toLong() * Cons.ONE_SECOND_MILLISECOND - System.currentTimeMillis()) / Cons.ONE_DAY_MILLISECOND)
                if (day < 0) day = 0
                contentView.findViewById<MyTextView>(R.id.tv_limit_count).text = "限 ${goodsInfo.stock} 件"
                contentView.findViewById<MyTextView>(R.id.tv_limit_day).text = "余 $day"
                contentView.findViewById<MyTextView>(R.id.tv_limit_day_u).text = "天"
                if (goodsInfo.star_value > 0) {
                    contentView.findViewById<MyTextView>(R.id.tv_goods_star_value).text = "+${goodsInfo.star_value}P"
                    contentView.findViewById<MyTextView>(R.id.tv_goods_star_value).setTextColor(context!!.resources.getColor(R.color.yellow8))
                } else if (goodsInfo.active_star_value > 0) {
                    contentView.findViewById<MyTextView>(R.id.tv_goods_star_value).text = "-${goodsInfo.active_star_value}P"
                    contentView.findViewById<MyTextView>(R.id.tv_goods_star_value).setTextColor(context!!.resources.getColor(R.color.yellow14))
                } else contentView.findViewById<MyTextView>(R.id.tv_goods_star_value).visibility = View.GONE
            }

            // A count of 1 or more is shown as "N人", and an empty or smaller count hides the whole
            // top-three row.
            if (goodsInfo.person_num.isNullOrEmpty() || goodsInfo.person_num.toInt() < 1)
                contentView.findViewById<LinearLayout>(R.id.ll_goods_top3).visibility = View.GONE
            else {
                contentView.findViewById<LinearLayout>(R.id.ll_goods_top3).visibility = View.VISIBLE
                contentView.findViewById<TextView>(R.id.tv_goods_top3_total).paint.isAntiAlias = true
                contentView.findViewById<TextView>(R.id.tv_goods_top3_total).text = "${goodsInfo.person_num}人"
            }
            // toIntOrNull treats a non-numeric count as 0. Only counts of 100 or more, three
            // digits and up, get the extra 80dp right margin.
            if ((goodsInfo.person_num.toIntOrNull() ?: 0) > 99) {
                val params = contentView.findViewById<LinearLayout>(R.id.ll_goods_top3).layoutParams as LinearLayout.LayoutParams
                params.setMargins(0, 0, PixelUtils.dip2px(context, 80f), 0)
                contentView.findViewById<LinearLayout>(R.id.ll_goods_top3).layoutParams = params
            }

            contentView.findViewById<TextView>(R.id.tv_goods_name).text = goodsInfo.goods_name
            contentView.findViewById<TextView>(R.id.tv_goods_name).isSelected = true
            // An empty purchase_price, or one below 10, shows single_price unchanged in white with
            // the price-type icon. Otherwise the price is single_price times points, truncated:
            // for example "12.5" with points 8 gives 100.0, shown as "100", in yellow with the
            // icon hidden.
            if (goodsInfo.purchase_price.isNullOrEmpty() || goodsInfo.purchase_price.toFloat() < 10) {
                contentView.findViewById<TextView>(R.id.tv_goods_price).text = goodsInfo.single_price
                contentView.findViewById<TextView>(R.id.tv_goods_price_unit).setTextColor(resources.getColor(R.color.white15))
                contentView.findViewById<TextView>(R.id.tv_goods_price).setTextColor(resources.getColor(R.color.white15))
                contentView.findViewById<ImageView>(R.id.tv_goods_price_type).visibility = View.VISIBLE
            } else {
                contentView.findViewById<TextView>(R.id.tv_goods_price).text = (goodsInfo.single_price.toFloat() * goodsInfo.points).toInt().toString()
                contentView.findViewById<TextView>(R.id.tv_goods_price_unit).setTextColor(resources.getColor(R.color.yellow2))
                contentView.findViewById<TextView>(R.id.tv_goods_price).setTextColor(resources.getColor(R.color.yellow2))
                contentView.findViewById<ImageView>(R.id.tv_goods_price_type).visibility = View.GONE
            }
        } else contentView.findViewById<LinearLayout>(R.id.ll_goods_attr).visibility = View.GONE

        // Without a video link, only the image shows; the player and its loading overlay are
        // hidden.
        if (goodsInfo.video_link.isNullOrEmpty()) {
            contentView.findViewById<ImageView>(R.id.iv_image_home).visibility = View.VISIBLE
            contentView.findViewById<PLVideoTextureView>(R.id.plVideoTextureView).visibility = View.GONE
            contentView.findViewById<RelativeLayout>(R.id.v_play_loading).visibility = View.GONE
            ImageUtils.loadImg(contentView.context, goodsInfo.image_home, contentView.findViewById(R.id.iv_image_home))
        } else {
            contentView.findViewById<ImageView>(R.id.iv_image_home).visibility = View.GONE
            contentView.findViewById<PLVideoTextureView>(R.id.plVideoTextureView).visibility = View.VISIBLE
            contentView.findViewById<PLVideoTextureView>(R.id.plVideoTextureView).setDisplayAspectRatio(2)
            contentView.findViewById<PLVideoTextureView>(R.id.plVideoTextureView).setVideoPath(goodsInfo.video_link)
            contentView.findViewById<PLVideoTextureView>(R.id.plVideoTextureView).setLooping(true)
            // Only a page at index 0 starts on its own, and only while the shared flag is still
            // set. Every other page waits for a PlayerByIndex event.
            if (isFirstLoad) {
                if (index == 0) {
                    contentView.findViewById<PLVideoTextureView>(R.id.plVideoTextureView).start()
                    isFirstLoad = false
                }
            }

            // The loading overlay stays up until the player reports an info code other than 701.
            contentView.findViewById<RelativeLayout>(R.id.v_play_loading).visibility = View.VISIBLE
            // Passing the overlay as the buffering indicator lets the player toggle it as well as
            // the info listener below.
            contentView.findViewById<PLVideoTextureView>(R.id.plVideoTextureView).setBufferingIndicator(contentView.findViewById(R.id.v_play_loading))
            contentView.findViewById<PLVideoTextureView>(R.id.plVideoTextureView).setOnInfoListener { what, extra ->
                // 3: rendering start, 701: buffering start, 702: buffering end
                when (what) {
                    3 -> {
                        contentView.findViewById<RelativeLayout>(R.id.v_play_loading).visibility = View.GONE
                    }
                    701 -> {
                        contentView.findViewById<RelativeLayout>(R.id.v_play_loading).visibility = View.VISIBLE
                    }
                    702 -> {
                        contentView.findViewById<RelativeLayout>(R.id.v_play_loading).visibility = View.GONE
                    }
                    else -> {
                        contentView.findViewById<RelativeLayout>(R.id.v_play_loading).visibility = View.GONE
                    }
                }
            }
        }
        // A rebind first drops the previous item's request, avatars and click targets. The avatar
        // slots are then filled in rank order from whatever entries arrive, so 0 to 3 results fill
        // that many slots and leave the rest empty. Errors are only printed.
        topThree?.dispose()
        // The three slots are cleared before the new request, so a slow answer for the previous
        // item cannot leave its avatars or click targets behind.
        for (id in intArrayOf(R.id.iv_goods_top1, R.id.iv_goods_top2, R.id.iv_goods_top3)) {
            Glide.with(contentView.context).clear(contentView.findViewById<ImageView>(id))
            contentView.findViewById<ImageView>(id).setOnClickListener(null)
        }
        // The request is sent with the current token and this item's id. The avatars are looked up
        // through view!!, so the answer must arrive while the view exists, which the disposal in
        // onDestroyView ensures.
        topThree = RetrofitHelper.create().topThree(Cons.token, goodsInfo.id.toString()).compose(RxSchedulers.ioToMain()).subscribe(Consumer {
            it?.let {
                if (it.data != null) {
                    if (it.data.isNotEmpty()) {
                        ImageUtils.loadCircle(contentView.context, it.data[0].head_pic, view!!.findViewById(R.id.iv_goods_top1))
                        setTopOnClick(it.data[0], view!!.findViewById(R.id.iv_goods_top1))
                    }
                    if (it.data.size > 1) {
                        ImageUtils.loadCircle(contentView.context, it.data[1].head_pic, view!!.findViewById(R.id.iv_goods_top2))
                        setTopOnClick(it.data[1], view!!.findViewById(R.id.iv_goods_top2))
                    }
                    if (it.data.size > 2) {
                        ImageUtils.loadCircle(contentView.context, it.data[2].head_pic, view!!.findViewById(R.id.iv_goods_top3))
                        setTopOnClick(it.data[2], view!!.findViewById(R.id.iv_goods_top3))
                    }
                }
            }
        }, Consumer { it.printStackTrace() })
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun setListener() {
        if (goodsInfo.is_show_detail == 1) {
            contentView.findViewById<ImageView>(R.id.iv_up_slide).setOnClickListener {
                val intent = Intent(context, GoodsInfoActivity::class.java)
                intent.putExtra(ConsKey.GOODS_INFO, goodsInfo)
                startActivity(intent)
            }
        } else {
            contentView.findViewById<ImageView>(R.id.iv_up_slide).visibility = View.GONE
            contentView.findViewById<ImageView>(R.id.iv_goods_up_slide).visibility = View.GONE
        }

        // Gestures go to whichever view initView made visible: the image when there is no video,
        // the player otherwise. On the image, only an upward swipe does anything.
        if (goodsInfo.video_link.isNullOrEmpty()) {
            GestureHelper().gestureListener(contentView.findViewById<ImageView>(R.id.iv_image_home),
                    object : GestureHelper.OnGestureListener {
                        override fun onClick() {
                        }

                        override fun onUpSlide() {
                            if (goodsInfo.is_show_detail == 1) {
                                val intent = Intent(context, GoodsInfoActivity::class.java)
                                intent.putExtra(ConsKey.GOODS_INFO, goodsInfo)
                                startActivity(intent)
                            }
                        }

                        override fun onDownSlide() {
                        }

                        override fun onLeftSlide() {
                        }

                        override fun onRightSlide() {
                        }

                    })
        } else {
            GestureHelper().gestureListener(contentView.findViewById<PLVideoTextureView>(R.id.plVideoTextureView),
                    object : GestureHelper.OnGestureListener {
                        // A tap toggles playback. Pausing shows the play overlay, and resuming
                        // hides it.
                        override fun onClick() {
                            if (contentView.findViewById<PLVideoTextureView>(R.id.plVideoTextureView).isPlaying) {
                                contentView.findViewById<RelativeLayout>(R.id.rl_video_play)?.visibility = View.VISIBLE
                                contentView.findViewById<PLVideoTextureView>(R.id.plVideoTextureView).pause()
                            } else {
                                contentView.findViewById<RelativeLayout>(R.id.rl_video_play)?.visibility = View.GONE
                                contentView.findViewById<PLVideoTextureView>(R.id.plVideoTextureView).start()
                            }
                        }

                        // is_show_detail is checked again here because the swipe works even when
                        // the arrows are hidden.
                        override fun onUpSlide() {
                            if (goodsInfo.is_show_detail == 1) {
                                val intent = Intent(context, GoodsInfoActivity::class.java)
                                intent.putExtra(ConsKey.GOODS_INFO, goodsInfo)
                                startActivity(intent)
                            }
                        }

                        override fun onDownSlide() {
                        }

                        override fun onLeftSlide() {
                        }

                        override fun onRightSlide() {
                        }

                    })
        }
    }

    @Subscribe
    fun playerByIndex(playerByIndex: PlayerByIndex) {
        if (goodsInfo.video_link.isNullOrEmpty()) return
        if (playerByIndex.index == index) {
            contentView.findViewById<RelativeLayout>(R.id.rl_video_play)?.visibility = View.GONE
            contentView.findViewById<PLVideoTextureView>(R.id.plVideoTextureView).start()
        } else {
            contentView.findViewById<RelativeLayout>(R.id.rl_video_play)?.visibility = View.GONE
            contentView.findViewById<PLVideoTextureView>(R.id.plVideoTextureView).pause()
        }
    }

    /**
     * Unregistering keeps later events from reaching a page whose view is gone. Only video pages
     * have a player to stop.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        // The top-three answer fills this view, so it must not arrive after the view is gone.
        topThree?.dispose()
        if (!goodsInfo.video_link.isNullOrEmpty())
            contentView.findViewById<PLVideoTextureView>(R.id.plVideoTextureView).stopPlayback()
    }
}
