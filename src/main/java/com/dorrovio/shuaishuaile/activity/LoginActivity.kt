/*
 * Two network calls drive the screen. The code button asks the server to send an SMS code. The
 * login button sends the phone, the code and Cons.token_help. Each button reads and trims the
 * phone field on its own and stops with a toast when it is empty. Results come back on the main
 * thread through RxSchedulers.ioToMain, and a failed request only shows a toast.
 */
package com.dorrovio.shuaishuaile.activity

import android.annotation.SuppressLint
import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.bean.netbean.BaseRequest
import com.dorrovio.shuaishuaile.cons.Cons
import com.dorrovio.shuaishuaile.cons.ConsKey
import com.dorrovio.shuaishuaile.net.RetrofitHelper
import com.dorrovio.shuaishuaile.net.RxSchedulers
import com.dorrovio.shuaishuaile.utils.HelpUtils
import com.dorrovio.shuaishuaile.utils.Sp
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_login.*

/**
 * 登录页: phone number and SMS code. The token goes to Sp, where Cons.token reads it, and the
 * screen closes so the caller's onResume reloads as the logged-in user.
 */
@SuppressLint("CheckResult")
class LoginActivity : BaseActivity() {

    override fun setLayout(): Int {
        return R.layout.activity_login
    }

    override fun init() {
    }

    override fun setListener() {
        iv_left.setOnClickListener { finish() }

        tv_get_code.setOnClickListener {
            val account = et_phone.text.toString().trim()
            if (account.isEmpty()) {
                showToast("请输入手机号")
                return@setOnClickListener
            }
            // The 60-second countdown starts before the request goes out, so it runs even when
            // sending the code fails.
            HelpUtils.countDown(60, tv_get_code)
            RetrofitHelper.create().getSmsCode(account)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(Consumer { showToast(it.info) }, Consumer { showToast("验证码发送失败,网络错误") })
        }

        tv_login.setOnClickListener {
            val account = et_phone.text.toString().trim()
            val code = et_code.text.toString().trim()
            if (account.isEmpty()) {
                showToast("请输入手机号")
                return@setOnClickListener
            }
            if (code.isEmpty()) {
                showToast("请输入验证码")
                return@setOnClickListener
            }
            // Cons.token_help is sent along with the phone and the code.
            RetrofitHelper.create().login(account, code, Cons.token_help)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(Consumer {
                        showToast(it.info)
                        // The server's info is shown whatever the status. Only status "1" stores
                        // the token and closes the screen, so a wrong code leaves the form open
                        // for another try.
                        if (BaseRequest.success(it.status)) {
                            Sp.getInstance().putString(ConsKey.TOKEN, it.data.token)
                            finish()
                        }
                    }, Consumer { showToast("登录失败,网络错误") })
        }
    }
}
