/*
 * Shows or hides the ll_star_value_1 panel on each click. Its GONE state picks the direction of a
 * 500 ms slide and fade.
 */
package com.dorrovio.shuaishuaile.activity

import android.view.View
import android.widget.LinearLayout
import com.dorrovio.shuaishuaile.R

class StarValueToggleAltListener(val activity: MainActivity): View.OnClickListener {
    override fun onClick(v: View?) {
        if (activity.findViewById<LinearLayout>(R.id.ll_star_value_1).visibility == View.GONE) {
            // The panel is made visible at the start so that it is drawn while it slides back to 0
            // and fades in.
            activity.findViewById<LinearLayout>(R.id.ll_star_value_1).animate().translationY(0F).setDuration(500).alpha(1f).withStartAction { activity.findViewById<LinearLayout>(R.id.ll_star_value_1).visibility = View.VISIBLE }.start()
        } else {
            // The panel slides up by its own width, so a 300 px wide panel ends at translationY
            // -300. It becomes GONE only after the fade, so the next click reads the right state.
            activity.findViewById<LinearLayout>(R.id.ll_star_value_1).animate().translationY((-activity.findViewById<LinearLayout>(R.id.ll_star_value_1).width).toFloat()).setDuration(500).alpha(0f).withEndAction { activity.findViewById<LinearLayout>(R.id.ll_star_value_1).visibility = View.GONE }.start()
        }
    }
}
