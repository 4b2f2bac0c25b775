package com.dorrovio.shuaishuaile.wxapi

import android.app.Activity
import android.os.Bundle
import com.dorrovio.shuaishuaile.eventbus.WxAuth
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus

/**
 * WeChat calls this screen back with the answer to OtherSdk.wxAuth; the code goes to MainActivity
 * as WxAuth, an empty code when the user refused or cancelled.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER").handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp?) {
        if (resp is SendAuth.Resp) {
            EventBus.getDefault().post(WxAuth(if (resp.errCode == BaseResp.ErrCode.ERR_OK) resp.code ?: "" else ""))
        }
    }
}
