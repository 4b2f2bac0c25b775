// Stand-in for the Alipay SDK PayTask: no payment service, so payV2 answers unpaid ("6001"); only TEST code may set paidForTests to get "9000".
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** Test-only switch: when true, payV2 answers paid. App code never sets it. */
    public static volatile boolean paidForTests = false;

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paidForTests ? "9000" : "6001");
        result.put("memo", paidForTests ? "" : "用户取消");
        result.put("result", "");
        return result;
    }
}
