/*
 * Robolectric tests that drive LoginActivity, ShareActivity and MainActivity against the
 * in-process Backend. Each test checks results in two ways: on screen, through toasts, views and
 * started intents, and by calling the API directly through RetrofitHelper. The login test first
 * walks the form's checks in order and only then sends and enters a real code. The share test
 * reads the code that ShareActivity shows and copies. A second account then taps the home-screen
 * magnet, which reads that code from the shared clipboard and leads through the match dialog into
 * Sys1Activity. Each test uses phone numbers of its own, and none of them recur in the other test
 * files.
 */
package com.dorrovio.shuaishuaile

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import backend.Backend
import com.dorrovio.shuaishuaile.activity.LoginActivity
import com.dorrovio.shuaishuaile.activity.MainActivity
import com.dorrovio.shuaishuaile.activity.ShareActivity
import com.dorrovio.shuaishuaile.activity.Sys1Activity
import com.dorrovio.shuaishuaile.cons.Cons
import com.dorrovio.shuaishuaile.cons.ConsKey
import com.dorrovio.shuaishuaile.net.RetrofitHelper
import com.dorrovio.shuaishuaile.utils.HelpUtils
import com.dorrovio.shuaishuaile.view.MyDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Log in (J3) and the invite code of ShareActivity matched by a friend's home screen (J25 with J13). */
@RunWith(RobolectricTestRunner::class)
class LoginShareTest {

    @Test
    fun logsInWithSmsCodeAndStoresToken() {
        TestSupport.setUp()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val phone = login.findViewById<EditText>(R.id.et_phone)
        val getCode = login.findViewById<TextView>(R.id.tv_get_code)
        val submit = login.findViewById<TextView>(R.id.tv_login)
        // With no phone number, tapping get-code only toasts. Tapping login next, with a phone but
        // no code, fails on the code check. The null lastCode afterwards shows that neither tap
        // sent a code.
        getCode.performClick()
        TestSupport.waitForToast("请输入手机号")
        phone.setText("13900003001")
        submit.performClick()
        TestSupport.waitForToast("请输入验证码")
        assertNull(Backend.lastCode("13900003001"))

        getCode.performClick()
        TestSupport.waitForToast("验证码已发送")
        // The get-code button must already be off right after the send succeeds.
        assertFalse(getCode.isEnabled)
        // The code is read back from Backend rather than typed, so the test does not depend on its
        // value.
        login.findViewById<EditText>(R.id.et_code).setText(Backend.lastCode("13900003001"))
        submit.performClick()
        TestSupport.waitForToast("登录成功")
        assertTrue(login.isFinishing)
        assertTrue(HelpUtils.isLogin())
        // Calling the API with the stored Cons.token proves that the token belongs to the account
        // just logged in. The isLogin check alone would not prove that.
        assertEquals("13900003001", RetrofitHelper.create().getUserInfo(Cons.token).blockingFirst().data.account)
    }

    @Test
    fun shareCodeIsMatchedByFriend() {
        TestSupport.setUp()
        val app = RuntimeEnvironment.getApplication()
        val owner = TestSupport.login("13900003002")
        // As SysActivity.startShareActivity sends it: the goods, share type "0" and the owner's token.
        val goods = RetrofitHelper.create().getGoodsInfo(owner, "", "1").blockingFirst().data[0]
        val share = Robolectric.buildActivity(ShareActivity::class.java, Intent(app, ShareActivity::class.java)
                .putExtra(ConsKey.GOODS_INFO, goods).putExtra(ConsKey.SHARE_TYPE, "0").putExtra(ConsKey.TOKEN, owner)).setup().get()
        val code = share.findViewById<TextView>(R.id.tv_share_code).text.toString()
        // The code starts with a fixed prefix, then share type "0", the owner's token and goods id
        // 1, each followed by "|". What follows the last separator is not asserted here.
        assertTrue(code.startsWith("HPHSSL|0|$owner|1|"))
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The friend's home screen later reads the code from this same clipboard, which is why the
        // final check rewrites its primary clip.
        assertEquals(code, clipboard.primaryClip!!.getItemAt(0).text.toString())
        TestSupport.waitForToast("暗号已复制,发给好友打开甩甩乐即可匹配")

        // The friend, with a nickname and head picture, taps the magnet on the home screen.
        val friend = TestSupport.login("13900003003")
        RetrofitHelper.create().modifyNickname(friend, "帮甩小王").blockingFirst()
        RetrofitHelper.create().updateUserHeadPic(friend, "head2.png").blockingFirst()
        RetrofitHelper.create().getUserInfo(friend).blockingFirst() // the new-user gift offer, already seen
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // MainActivity loads the profile asynchronously. Waiting on Cons.user_name ensures that
        // the match dialog has the friend's new nickname to show.
        TestSupport.waitUntil("the friend's profile") { Cons.user_name == "帮甩小王" }
        main.findViewById<android.view.View>(R.id.iv_index_user_code).performClick()
        TestSupport.waitUntil("match dialog") { ShadowDialog.getLatestDialog() is MyDialog }
        val dialog = ShadowDialog.getLatestDialog() as MyDialog
        assertTrue(TestSupport.texts(dialog.contentView).containsAll(listOf("帮甩小王", "立 即 进 入")))
        // A match stores the owner's token from the code in Cons.token_help.
        assertEquals(owner, Cons.token_help)
        dialog.contentView.findViewById<android.view.View>(R.id.ll_user_code_success_bottom).performClick()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(Sys1Activity::class.java.name, next.component!!.className)
        // The match starts Sys1Activity for the goods named in the code, with GOODS_ID as the
        // string "1".
        assertEquals("1", next.getStringExtra(ConsKey.GOODS_ID))

        // A code changed after it was made (another goods) does not pass the check sum.
        clipboard.setPrimaryClip(ClipData.newPlainText("code", code.replace("|1|", "|2|")))
        main.findViewById<android.view.View>(R.id.iv_index_user_code).performClick()
        // With only the goods id altered, the tap ends in this toast instead of a match dialog.
        TestSupport.waitForToast("没有匹配的暗号")
    }
}
