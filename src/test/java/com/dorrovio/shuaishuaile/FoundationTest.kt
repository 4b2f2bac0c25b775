/*
 * Robolectric tests of shared plumbing: the stored token as Cons.token reads it,
 * RetrofitHelper.getSign over a form request, the answer to an unknown token, and MyDialog's
 * content view and window gravity. Each test starts with TestSupport.setUp, and only the first one
 * logs in.
 */
package com.dorrovio.shuaishuaile

import android.view.Gravity
import android.widget.TextView
import com.dorrovio.shuaishuaile.cons.Cons
import com.dorrovio.shuaishuaile.net.RetrofitHelper
import com.dorrovio.shuaishuaile.utils.CommonUtil
import com.dorrovio.shuaishuaile.utils.HelpUtils
import com.dorrovio.shuaishuaile.utils.Sp
import com.dorrovio.shuaishuaile.cons.ConsKey
import com.dorrovio.shuaishuaile.view.MyDialog
import okhttp3.FormBody
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The rules under every request: the token store, the request sign and the log-out answer.
 */
@RunWith(RobolectricTestRunner::class)
class FoundationTest {

    @Test
    fun tokenReadsZeroWhenEmptyAndLoginStoresIt() {
        TestSupport.setUp()
        // The stored token is set to empty here, so the read-back of "0" comes from the empty case
        // and not from a token left over by setUp.
        Sp.getInstance().putString(ConsKey.TOKEN, "")
        assertEquals("0", Cons.token)
        assertFalse(HelpUtils.isLogin())
        val token = TestSupport.login("13800000001")
        assertEquals(token, Cons.token)
        assertTrue(HelpUtils.isLogin())
    }

    @Test
    fun signCoversHeadersAndSortedFieldsWhateverTheirOrder() {
        TestSupport.setUp()
        fun request(vararg fields: Pair<String, String>) = Request.Builder().url("http://127.0.0.1/x")
                .post(FormBody.Builder().apply { fields.forEach { add(it.first, it.second) } }.build()).build()
        // The same two fields sent in opposite order must give the same sign. The fields are
        // therefore ordered by name before hashing, whatever order the form holds.
        val sign = RetrofitHelper.getSign(request("b_id" to "5", "a" to "x"))
        assertEquals(sign, RetrofitHelper.getSign(request("a" to "x", "b_id" to "5")))
        // The expected sign is an MD5 over this text, in order: each header name joined to its
        // value, then each field name without its underscore joined to its value in name order
        // (a=x gives ax, b_id=5 gives bid5), then the salt text. The token header reads 0 because
        // this test stores none, and 32 is the hex length of an MD5.
        val expected = CommonUtil.getMD5("current-version" + App.getApplication().versionName + "device-id" +
                CommonUtil.getDeviceId() + "token0" + "ax" + "bid5" + "YOUR_SIGN_SALT")
        assertEquals(expected, sign)
        assertEquals(32, sign.length)
    }

    @Test
    fun anExpiredTokenAnswerLogsOut() {
        TestSupport.setUp()
        // The backend does not know this token, so it answers with err_code 10002, and the stored
        // token must be reset so that Cons.token reads "0" again.
        Sp.getInstance().putString(ConsKey.TOKEN, "no-such-token")
        val answer = RetrofitHelper.create().getUserInfo(Cons.token).blockingFirst()
        assertEquals("10002", answer.err_code)
        assertEquals("0", Cons.token)
    }

    @Test
    fun myDialogShowsItsViewWithTheGravity() {
        TestSupport.setUp()
        // A bare Activity is enough for MyDialog, which only needs a context and a view.
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val view = TextView(activity)
        val dialog = MyDialog(activity, view, Gravity.BOTTOM)
        dialog.show()
        assertTrue(dialog.isShowing)
        assertSame(view, dialog.contentView)
        assertEquals(Gravity.BOTTOM, dialog.window!!.attributes.gravity)
    }
}
