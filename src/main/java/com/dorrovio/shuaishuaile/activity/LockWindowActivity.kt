/*
 * Shows a lock screen whose find-friend panel checks that a nickname and avatar are stored in
 * Cons, and sends the back key to MainActivity with a leftward exit animation.
 */
package com.dorrovio.shuaishuaile.activity

import android.content.Intent
import android.view.KeyEvent
import android.widget.RelativeLayout
import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.cons.Cons
import com.dorrovio.shuaishuaile.cons.ConsKey

class LockWindowActivity : BaseActivity() {

    override fun setLayout(): Int {
        return R.layout.activity_lock_window
    }

    override fun init() {
    }

    override fun setListener() {
        findViewById<RelativeLayout>(R.id.rl_lock_window_find_friend_lock)?.setOnClickListener {
            startShareActivity("1")
        }
    }

    private fun startShareActivity(shareType:String) {
        // Sharing requires both a nickname and an avatar to be set
        if (Cons.user_name.isNullOrEmpty() || Cons.user_head_pic.isNullOrEmpty()) {
            showToast("           无权限\n请设置头像和昵称")
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Assigning to intent replaces this activity's own launch intent through setIntent
            // before MainActivity is started with goods id 0.
            intent = Intent(this, MainActivity::class.java)
            intent.putExtra(ConsKey.GOODS_ID, 0)
            startActivity(intent)
            overridePendingTransition(0, R.anim.activity_out_from_left)
        }
        // Returns false for every key, the back key included, so the event is always reported as
        // not consumed.
        return false
    }
}
