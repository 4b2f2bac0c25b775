/*
 * Opens the star-value unlock dialog for the current goods. It acts only when unlock_star_value is
 * set, non-empty and not "0". It compares that cost with the user's star value in Cons and fills
 * the same layout with cost and balance either way. Enough stars gives a red confirm button wired
 * to unlock, while too few gives a gray notice button with no click handler. In both cases the
 * star-log link leads to the main screen.
 */
package com.dorrovio.shuaishuaile.activity

import android.view.View
import android.widget.TextView

import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.cons.Cons
import com.dorrovio.shuaishuaile.view.MyDialog

//用星光值解锁商品的对话框
class SysActivityStarUnlockClickListener(val activity: SysActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        // A null, empty or "0" cost shows no dialog; a non-numeric value makes toInt throw on the
        // next check.
        if (null != activity.goodsInfo!!.unlock_star_value && !activity.goodsInfo!!.unlock_star_value
                        .isEmpty() && activity.goodsInfo!!.unlock_star_value != "0") {
            // Equal values count as enough: a cost of 50 with a balance of 50 takes the confirm
            // branch.
            if (activity.goodsInfo!!.unlock_star_value.toInt() <= Cons.user_star_value) {
                val view = View.inflate(activity.activity, R.layout.dialog_star_active, null)
                val tvStarActiveConsume = view.findViewById<TextView>(R.id.tv_star_active)
                tvStarActiveConsume.text = "-" + activity.goodsInfo!!.unlock_star_value.toString() + "P"

                val tvStarActiveType = view.findViewById<TextView>(R.id.tv_star_active_type)
                tvStarActiveType.text = "解锁"

                val tvStarValueNow = view.findViewById<TextView>(R.id.tv_user_star_value)
                tvStarValueNow.text = Cons.user_star_value.toString() + "P"

                val tvConfirmStarActive = view.findViewById<TextView>(R.id.tv_confirm_star_active)
                tvConfirmStarActive.text = "确 定 解 锁"
                tvConfirmStarActive.setBackgroundResource(R.drawable.shape_0_0_1_1_bg_red1)

                val dialog = MyDialog(activity.activity, view)
                dialog.setCancelable(true)
                if (!dialog.isShowing)
                    dialog.show()
                // The confirm handler dismisses this dialog before calling starUnlock on the
                // activity.
                tvConfirmStarActive.setOnClickListener(SysActivityStarUnlockConfirmClick(this, dialog))
                // The ?. skips wiring when the inflated layout has no tv_goods_star_log view.
                view.findViewById<View>(R.id.tv_goods_star_log)?.setOnClickListener(SysActivityStarUnlockStarLogClick(this, dialog))
            } else {
                val view = View.inflate(activity.activity, R.layout.dialog_star_active, null)
                val tvStarActiveConsume = view.findViewById<TextView>(R.id.tv_star_active)
                tvStarActiveConsume.text = "-" + activity.goodsInfo!!.unlock_star_value.toString() + "P"

                val tvStarActiveType = view.findViewById<TextView>(R.id.tv_star_active_type)
                tvStarActiveType.text = "解锁"

                val tvStarValueNow = view.findViewById<TextView>(R.id.tv_user_star_value)
                tvStarValueNow.text = Cons.user_star_value.toString() + "P"

                val tvConfirmStarActive = view.findViewById<TextView>(R.id.tv_confirm_star_active)
                // This button gets no click listener, so the user can only cancel the dialog or
                // open the star log.
                tvConfirmStarActive.text = "星 光 值 不 足"
                tvConfirmStarActive.setBackgroundResource(R.drawable.shape_0_0_1_1_bg_gray2)

                val dialog = MyDialog(activity.activity, view)
                dialog.setCancelable(true)
                if (!dialog.isShowing)
                    dialog.show()
                view.findViewById<View>(R.id.tv_goods_star_log)?.setOnClickListener(SysActivityStarUnlockInsufficientStarLogClick(this, dialog))
            }
        }
    }
}
