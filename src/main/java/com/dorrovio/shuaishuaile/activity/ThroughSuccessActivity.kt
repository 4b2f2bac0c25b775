/*
 * Shows a success screen whose content grows from nothing to full size around its own centre. The
 * screen closes with a fade-out when the user presses back or taps the root layout. setLayout
 * supplies the layout, init starts the grow animation, and setListener wires the tap; slides are
 * ignored.
 */
package com.dorrovio.shuaishuaile.activity

import android.support.constraint.ConstraintLayout
import android.view.KeyEvent
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.LinearLayout
import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.utils.GestureHelper

class ThroughSuccessActivity : BaseActivity() {
    override fun init() {
        // Scales from 0 to 1 on both axes, pivoting at half the view's own width and height, so it
        // grows out of its centre.
        val scale = ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        scale.duration = 400
        // fillAfter keeps the full-size end state once the 400 ms run is over, instead of snapping
        // back.
        scale.fillAfter = true
        scale.repeatCount = 0
        findViewById<LinearLayout>(R.id.cl_through_success_content).startAnimation(scale)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            // No enter animation; the closing screen fades out with activity_out_alpha, the same
            // pair the tap uses.
            overridePendingTransition(0, R.anim.activity_out_alpha)
        }
        // false is returned for every key, back included.
        return false
    }

    override fun setListener() {
        GestureHelper().gestureListener(findViewById<ConstraintLayout>(R.id.cl_through_success_id), object : GestureHelper.OnGestureListener {
            override fun onLeftSlide() {

            }

            override fun onRightSlide() {
            }

            override fun onUpSlide() {
            }

            override fun onDownSlide() {
            }

            override fun onClick() {
                finish()
                overridePendingTransition(0, R.anim.activity_out_alpha)
            }
        })
    }

    override fun setLayout(): Int = R.layout.dialog_through_success
}
