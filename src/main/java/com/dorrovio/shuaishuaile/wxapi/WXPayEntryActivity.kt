/*
 * Receives the payment result that WeChat hands back, turns it into a success or error status, and
 * posts it on the default EventBus. The PayResp's extData decides which event type is posted.
 * onCreate passes the incoming intent to the SDK handler together with this screen and calls
 * finish() right after, so the screen is never left open. onResp does the routing.
 */
package com.dorrovio.shuaishuaile.wxapi

import android.app.Activity
import android.os.Bundle
import com.dorrovio.shuaishuaile.activity.Sys1Activity
import com.dorrovio.shuaishuaile.eventbus.HelpPayStatus
import com.dorrovio.shuaishuaile.eventbus.PayStatus
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus

/**
 * WeChat calls this screen back with the result of OtherSdk.wxpay. The owner's screen listens for
 * PayStatus and the helper's for HelpPayStatus; extData names the screen that started the payment.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER").handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp?) {
        // Only pay responses are handled. For a null resp the safe call yields null, which never
        // equals the pay command, so nothing is posted; other response types post nothing either.
        if (resp?.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            val paid = resp.errCode == BaseResp.ErrCode.ERR_OK
            // Only an exact match with Sys1Activity's class name posts HelpPayStatus. Any other
            // extData, including an empty one, falls to PayStatus.
            if ((resp as PayResp).extData == Sys1Activity::class.java.name)
                EventBus.getDefault().post(HelpPayStatus(if (paid) HelpPayStatus.Status.SUCCESS else HelpPayStatus.Status.ERROR))
            else EventBus.getDefault().post(PayStatus(if (paid) PayStatus.Status.SUCCESS else PayStatus.Status.ERROR))
        }
    }
}
