/*
 * Binds one HelpMeFriend.DataBean record to a list row for BaseQuickAdapter, which calls convert
 * with a recycled view holder each time a row is shown. The method first resets the views that
 * differ between record kinds. It then branches on the record's order_type string to set a group
 * label, titles, an optional avatar and status image, and a formatted creation time. Order types
 * 1, 2, 14 and 15 keep the second line ll_l_2 to show a success or failure outcome; the other
 * handled types hide it. Apart from the context, which every image load uses, the adapter keeps no
 * fields of its own.
 */
package com.dorrovio.shuaishuaile.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.bean.netbean.HelpMeFriend
import com.dorrovio.shuaishuaile.utils.DateTimeUtils
import com.dorrovio.shuaishuaile.utils.ImageUtils

/**
 * The layout resource and the list go to BaseQuickAdapter as given. The layout must contain every
 * view id looked up in convert, including the ten helper containers ll_help_unlock_fail_1 to _10
 * and their iv_help_unlock_head_pic images.
 */
class HelpMeFriend2Adapter(layoutResId: Int, data: MutableList<HelpMeFriend.DataBean>?, private val context: Context) : BaseQuickAdapter<HelpMeFriend.DataBean, BaseViewHolder>(layoutResId, data) {
    /**
     * Both parameters are asserted non-null with !!, so a null holder or a null item throws
     * NullPointerException before anything is drawn.
     */
    override fun convert(helper: BaseViewHolder?, item: HelpMeFriend.DataBean?) {
        // The four image views that several branches share are fetched once here; other views are
        // looked up inside the branch that needs them.
        val iv_head_pic_1: ImageView = helper!!.getView(R.id.iv_head_pic_1)
        val iv_head_pic_2: ImageView = helper.getView(R.id.iv_head_pic_2)
        val iv_image_1: ImageView = helper.getView(R.id.iv_image_1)
        val iv_image_2: ImageView = helper.getView(R.id.iv_image_2)
        // A recycled row may have shown another order type: the images, helper avatars, second
        // label and second line are reset here, and each branch below shows its own.
        iv_head_pic_1.visibility = View.GONE
        iv_head_pic_2.visibility = View.GONE
        iv_image_1.visibility = View.GONE
        iv_image_2.visibility = View.GONE
        // tv_title_1_1 is cleared because only order types 8, 10, 11 and 12 put text in it;
        // without this, a recycled row would keep one of their subtitles.
        helper.setText(R.id.tv_title_1_1, "")
        // This has to run before the when. Branches that want the second line never set it visible
        // themselves, so without this line a row that earlier showed type 5, 6, 8 to 13 or 16
        // would stay without its second line.
        helper.getView<LinearLayout>(R.id.ll_l_2).visibility = View.VISIBLE
        // All ten helper containers start hidden. A failed type-1 record with three helpers
        // therefore ends with exactly containers 1 to 3 visible, and every other type shows none.
        for (id in intArrayOf(R.id.ll_help_unlock_fail_1, R.id.ll_help_unlock_fail_2, R.id.ll_help_unlock_fail_3, R.id.ll_help_unlock_fail_4, R.id.ll_help_unlock_fail_5,
                        R.id.ll_help_unlock_fail_6, R.id.ll_help_unlock_fail_7, R.id.ll_help_unlock_fail_8, R.id.ll_help_unlock_fail_9, R.id.ll_help_unlock_fail_10)) {
            helper.getView<LinearLayout>(id).visibility = View.GONE
        }
        // order_type is compared as a string. A value with no branch here, such as "3", "4" or
        // "7", keeps the texts of the row's earlier item.
        when (item!!.order_type) {
            "1" -> {//自己甩付
                // The leading empty string makes the expression a String whatever type rank has; a
                // rank of 3 gives the label "3甩".
                helper.setText(R.id.tv_title_1, "自己甩付").setText(R.id.tv_group_name, "" + item.rank + "甩")
                // Only status "3" counts as success. Any other value takes the failure branch,
                // including null, because Kotlin's == with a null String is false.
                if (item.status == "3") {
                    // The amount is shown as stored after a yuan sign, so a refund_amount of
                    // "12.50" reads "￥12.50"; a null amount would print as "￥null".
                    helper.setText(R.id.tv_title_2, "闯关成功").setText(R.id.tv_title_green, "￥" + item.refund_amount).setText(R.id.tv_title_blue, "红包")//3成功
                    ImageUtils.loadImg(context, R.mipmap.red_through, iv_image_2)
                    iv_image_2.visibility = View.VISIBLE

                } else {
                    // Failure shows the lock icon in iv_image_1 instead of the red packet in
                    // iv_image_2, and the second line carries fixed texts instead of an amount.
                    helper.setText(R.id.tv_title_2, "闯关失败").setText(R.id.tv_title_green, "锁定").setText(R.id.tv_title_blue, "积累零钱")
                    ImageUtils.loadImg(context, R.drawable.ic_lock_shuai, iv_image_1)
                    iv_image_1.visibility = View.VISIBLE
                    // 显示帮忙解锁的好友头像,最多10个
                    if (item.help_unlock_faile != null && item.help_unlock_faile!!.size > 0) {
                        val size: Int = item.help_unlock_faile!!.size
                        // The loop walks the whole list, but the when below has slots only for
                        // indexes 0 to 9. With 12 helpers, indexes 10 and 11 match no branch and
                        // are passed over, so at most ten avatars appear.
                        for (i in 0 until size) {
                            val friend = item.help_unlock_faile!!.get(i)
                            val head_pic = friend.head_pic
                            // Index i fills iv_help_unlock_head_pic_(i+1) and reveals
                            // ll_help_unlock_fail_(i+1); for example, index 4 uses the fifth slot.
                            when (i) {
                                0 -> {
                                    ImageUtils.loadCircle(context, head_pic, helper.getView<ImageView>(R.id.iv_help_unlock_head_pic_1))
                                    helper.getView<LinearLayout>(R.id.ll_help_unlock_fail_1).visibility = View.VISIBLE
                                }
                                1 -> {
                                    ImageUtils.loadCircle(context, head_pic, helper.getView<ImageView>(R.id.iv_help_unlock_head_pic_2))
                                    helper.getView<LinearLayout>(R.id.ll_help_unlock_fail_2).visibility = View.VISIBLE
                                }
                                2 -> {
                                    ImageUtils.loadCircle(context, head_pic, helper.getView<ImageView>(R.id.iv_help_unlock_head_pic_3))
                                    helper.getView<LinearLayout>(R.id.ll_help_unlock_fail_3).visibility = View.VISIBLE
                                }
                                3 -> {
                                    ImageUtils.loadCircle(context, head_pic, helper.getView<ImageView>(R.id.iv_help_unlock_head_pic_4))
                                    helper.getView<LinearLayout>(R.id.ll_help_unlock_fail_4).visibility = View.VISIBLE
                                }
                                4 -> {
                                    ImageUtils.loadCircle(context, head_pic, helper.getView<ImageView>(R.id.iv_help_unlock_head_pic_5))
                                    helper.getView<LinearLayout>(R.id.ll_help_unlock_fail_5).visibility = View.VISIBLE
                                }
                                5 -> {
                                    ImageUtils.loadCircle(context, head_pic, helper.getView<ImageView>(R.id.iv_help_unlock_head_pic_6))
                                    helper.getView<LinearLayout>(R.id.ll_help_unlock_fail_6).visibility = View.VISIBLE
                                }
                                6 -> {
                                    ImageUtils.loadCircle(context, head_pic, helper.getView<ImageView>(R.id.iv_help_unlock_head_pic_7))
                                    helper.getView<LinearLayout>(R.id.ll_help_unlock_fail_7).visibility = View.VISIBLE
                                }
                                7 -> {
                                    ImageUtils.loadCircle(context, head_pic, helper.getView<ImageView>(R.id.iv_help_unlock_head_pic_8))
                                    helper.getView<LinearLayout>(R.id.ll_help_unlock_fail_8).visibility = View.VISIBLE
                                }
                                8 -> {
                                    ImageUtils.loadCircle(context, head_pic, helper.getView<ImageView>(R.id.iv_help_unlock_head_pic_9))
                                    helper.getView<LinearLayout>(R.id.ll_help_unlock_fail_9).visibility = View.VISIBLE
                                }
                                9 -> {
                                    ImageUtils.loadCircle(context, head_pic, helper.getView<ImageView>(R.id.iv_help_unlock_head_pic_10))
                                    helper.getView<LinearLayout>(R.id.ll_help_unlock_fail_10).visibility = View.VISIBLE
                                }
                            }
                        }
                    }

                }

                // Every branch shows tv_time_1; this one also hides tv_time_2, so only one time
                // field appears in the row.
                helper.getView<TextView>(R.id.tv_time_1).visibility = View.VISIBLE
                helper.getView<TextView>(R.id.tv_time_2).visibility = View.GONE
                // create_time is converted with toLong and passed to
                // DateTimeUtils.dateTimeToString, which decides how the number is turned into
                // displayed text.
                helper.setText(R.id.tv_time_1, DateTimeUtils.dateTimeToString(item.create_time.toLong()))

            }
            "2" -> {//帮甩付
                //head_pic
                ImageUtils.loadCircle(context, item.head_pic, iv_head_pic_1)
                iv_head_pic_1.visibility = View.VISIBLE

                // Type 2 repeats type 1's labels and success and failure texts, but without the
                // helper slots. Its avatar was loaded just above from item.head_pic into the first
                // avatar slot.
                helper.setText(R.id.tv_title_1, "帮甩付").setText(R.id.tv_group_name, "" + item.rank + "甩")
                if (item.status == "3") {
                    helper.setText(R.id.tv_title_2, "闯关成功").setText(R.id.tv_title_green, "￥" + item.refund_amount).setText(R.id.tv_title_blue, "红包")//3成功
                    ImageUtils.loadImg(context, R.mipmap.red_through, iv_image_2)
                    iv_image_2.visibility = View.VISIBLE
                } else {
                    helper.setText(R.id.tv_title_2, "闯关失败").setText(R.id.tv_title_green, "锁定").setText(R.id.tv_title_blue, "积累零钱")
                    ImageUtils.loadImg(context, R.drawable.ic_lock_shuai, iv_image_1)
                    iv_image_1.visibility = View.VISIBLE
                }

                helper.getView<TextView>(R.id.tv_time_1).visibility = View.VISIBLE
                helper.getView<TextView>(R.id.tv_time_2).visibility = View.GONE
                helper.setText(R.id.tv_time_1, DateTimeUtils.dateTimeToString(item.create_time.toLong()))

            }
            "5" -> {
                // An automatic unlock shows no avatar and no image, only the labels and the time,
                // and it hides the second line.
                helper.setText(R.id.tv_group_name, "解锁").setText(R.id.tv_title_1, "自动解锁")
                helper.getView<TextView>(R.id.tv_time_1).visibility = View.VISIBLE
                helper.getView<TextView>(R.id.tv_time_2).visibility = View.GONE
                helper.setText(R.id.tv_time_1, DateTimeUtils.dateTimeToString(item.create_time.toLong()))
                helper.getView<LinearLayout>(R.id.ll_l_2).visibility = View.GONE
            }
            "6" -> {
                // Unlock by a friend works like type 5, except that the friend's avatar from
                // item.head_pic goes into the first avatar slot.
                helper.setText(R.id.tv_group_name, "解锁").setText(R.id.tv_title_1, "帮解锁")//head_pic
                ImageUtils.loadCircle(context, item.head_pic, iv_head_pic_1)
                iv_head_pic_1.visibility = View.VISIBLE

                helper.getView<TextView>(R.id.tv_time_1).visibility = View.VISIBLE
                helper.getView<TextView>(R.id.tv_time_2).visibility = View.GONE
                helper.setText(R.id.tv_time_1, DateTimeUtils.dateTimeToString(item.create_time.toLong()))
                helper.getView<LinearLayout>(R.id.ll_l_2).visibility = View.GONE
            }
            "8" -> {
                // Types 8 to 12 set or clear tv_title_1_1 as a subtitle and hide the second line.
                // None of them loads an image, so all image views stay hidden from the reset.
                helper.setText(R.id.tv_group_name, "购买").setText(R.id.tv_title_1, "购买").setText(R.id.tv_title_1_1, "购买")

                helper.getView<LinearLayout>(R.id.ll_l_2).visibility = View.GONE
                helper.getView<TextView>(R.id.tv_time_1).visibility = View.VISIBLE
                helper.setText(R.id.tv_time_1, DateTimeUtils.dateTimeToString(item.create_time.toLong()))

            }
            "9" -> {
                helper.setText(R.id.tv_group_name, "结算")
                helper.setText(R.id.tv_title_1, "停甩结算")
                        .setText(R.id.tv_title_1_1, "")

                helper.getView<LinearLayout>(R.id.ll_l_2).visibility = View.GONE
                helper.getView<TextView>(R.id.tv_time_1).visibility = View.VISIBLE
                helper.setText(R.id.tv_time_1, DateTimeUtils.dateTimeToString(item.create_time.toLong()))

            }
            "10" -> {
                // This branch has the same layout as types 9, 11 and 12; only the group label, the
                // title and the subtitle differ.
                helper.setText(R.id.tv_group_name, "通关")
                helper.setText(R.id.tv_title_1, "甩次付满")
                        .setText(R.id.tv_title_1_1, "未购买")

                helper.getView<LinearLayout>(R.id.ll_l_2).visibility = View.GONE
                helper.getView<TextView>(R.id.tv_time_1).visibility = View.VISIBLE
                helper.setText(R.id.tv_time_1, DateTimeUtils.dateTimeToString(item.create_time.toLong()))

            }
            "11" -> {
                helper.setText(R.id.tv_group_name, "结算")
                helper.setText(R.id.tv_title_1, "抢购一空")
                        .setText(R.id.tv_title_1_1, "自动结算")

                helper.getView<LinearLayout>(R.id.ll_l_2).visibility = View.GONE
                helper.getView<TextView>(R.id.tv_time_1).visibility = View.VISIBLE
                helper.setText(R.id.tv_time_1, DateTimeUtils.dateTimeToString(item.create_time.toLong()))

            }
            "12" -> {
                helper.setText(R.id.tv_group_name, "结算")
                helper.setText(R.id.tv_title_1, "活动结束")
                        .setText(R.id.tv_title_1_1, "自动结算")

                helper.getView<LinearLayout>(R.id.ll_l_2).visibility = View.GONE
                helper.getView<TextView>(R.id.tv_time_1).visibility = View.VISIBLE
                helper.setText(R.id.tv_time_1, DateTimeUtils.dateTimeToString(item.create_time.toLong()))

            }
            "13" -> {
                helper.setText(R.id.tv_group_name, "解锁").setText(R.id.tv_title_1, "星光值解锁")
                // Unlike types 2 and 6, the first avatar slot here shows a fixed drawable through
                // loadImg instead of a user's head_pic through loadCircle.
                ImageUtils.loadImg(context, R.drawable.ic_star_circle_bg_red, iv_head_pic_1)
                iv_head_pic_1.visibility = View.VISIBLE

                helper.getView<TextView>(R.id.tv_time_1).visibility = View.VISIBLE
                helper.getView<TextView>(R.id.tv_time_2).visibility = View.GONE
                helper.setText(R.id.tv_time_1, DateTimeUtils.dateTimeToString(item.create_time.toLong()))
                helper.getView<LinearLayout>(R.id.ll_l_2).visibility = View.GONE
            }
            "14" -> {//天降
                helper.setText(R.id.tv_group_name, "天降")
                        .setText(R.id.tv_title_1, "天降大运")
                // Type 14 keeps ll_l_2 visible and always uses the success form, with the refund
                // amount and the red packet image, without checking status.
                helper.setText(R.id.tv_title_2, "自己获得").setText(R.id.tv_title_green, "￥" + item.refund_amount).setText(R.id.tv_title_blue, "红包")
                ImageUtils.loadImg(context, R.mipmap.red_through, iv_image_2)
                iv_image_2.visibility = View.VISIBLE

                helper.getView<TextView>(R.id.tv_time_1).visibility = View.VISIBLE
                helper.getView<TextView>(R.id.tv_time_2).visibility = View.GONE
                helper.setText(R.id.tv_time_1, DateTimeUtils.dateTimeToString(item.create_time.toLong()))
            }
            "15" -> {//天降
                helper.setText(R.id.tv_group_name, "天降")
                        .setText(R.id.tv_title_1, "天降大运")
                // Type 15 differs from 14 in its second-line label and in putting item.head_pic in
                // iv_head_pic_2, the second avatar slot; iv_head_pic_1 stays hidden from the
                // reset.
                helper.setText(R.id.tv_title_2, "获得").setText(R.id.tv_title_green, "￥" + item.refund_amount).setText(R.id.tv_title_blue, "红包")
                //head_pic
                ImageUtils.loadCircle(context, item.head_pic, iv_head_pic_2)
                ImageUtils.loadImg(context, R.mipmap.red_through, iv_image_2)
                iv_image_2.visibility = View.VISIBLE
                iv_head_pic_2.visibility = View.VISIBLE

                helper.getView<TextView>(R.id.tv_time_1).visibility = View.VISIBLE
                helper.getView<TextView>(R.id.tv_time_2).visibility = View.GONE
                helper.setText(R.id.tv_time_1, DateTimeUtils.dateTimeToString(item.create_time.toLong()))
            }
            "16" -> {
                // Type 16 shows the red packet image but hides the second line, so its row shows
                // no amount.
                helper.setText(R.id.tv_group_name, "惊喜")
                        .setText(R.id.tv_title_1, "一甩到底")

                ImageUtils.loadImg(context, R.mipmap.red_through, iv_image_2)
                iv_image_2.visibility = View.VISIBLE

                helper.getView<TextView>(R.id.tv_time_1).visibility = View.VISIBLE
                helper.getView<TextView>(R.id.tv_time_2).visibility = View.GONE
                helper.setText(R.id.tv_time_1, DateTimeUtils.dateTimeToString(item.create_time.toLong()))
                helper.getView<LinearLayout>(R.id.ll_l_2).visibility = View.GONE
            }
        }

    }
}
