/*
 * Starts WeChat payment and authorization through the WeChat open SDK, and WeChat login through
 * ShareSDK; results come back asynchronously, not as return values.
 */
package com.dorrovio.shuaishuaile.utils

import android.content.Context
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat
import com.dorrovio.shuaishuaile.bean.netbean.WxOrderBean
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object OtherSdk {
    fun wxpay(context: Context, wxPay: WxOrderBean){
        val api: IWXAPI = WXAPIFactory.createWXAPI(context,"WECHAT_APP_ID_PLACEHOLDER");
       api.registerApp("WECHAT_APP_ID_PLACEHOLDER");
        val req:PayReq = PayReq()
        req.appId = "WECHAT_APP_ID_PLACEHOLDER"
        // Every field is read from wxPay.data with !!, so a response without data throws before
        // any request is sent.
        req.partnerId = wxPay.data!!.partnerid
        req.prepayId = wxPay.data!!.prepayid
        // WeChat's app payment API expects this fixed package value.
        req.packageValue = "Sign=WXPay"
        req.nonceStr = wxPay.data!!.noncestr
        req.timeStamp = wxPay.data!!.timestamp.toString()
        req.sign = wxPay.data!!.sign
        // WeChat hands this back in PayResp.extData, so the result goes to the screen that paid.
        req.extData = context.javaClass.name
        api.sendReq(req)
    }

    fun wxAuth(context: Context){
        val api: IWXAPI = WXAPIFactory.createWXAPI(context,"WECHAT_APP_ID_PLACEHOLDER");
        api.registerApp("WECHAT_APP_ID_PLACEHOLDER");
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        // WeChat returns state unchanged in the auth response, letting the receiver tell this
        // request apart.
        req.state = "ssl_wx_auth"
        api.sendReq(req)
    }

    fun wxLogin(platformActionListener: PlatformActionListener){
        val weChat = ShareSDK.getPlatform(Wechat.NAME)
        // Set the listener before showUser, since the user info or error arrives only through it.
        weChat.setPlatformActionListener(platformActionListener)

        // 清除已有授权后重新获取用户信息
        weChat.removeAccount(true)
        weChat.showUser(null)

    }
}
