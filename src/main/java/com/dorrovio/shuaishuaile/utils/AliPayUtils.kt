/*
 * Launches Alipay account authorization and Alipay payment, and reports each outcome as an
 * EventBus event. aliAuth takes the parameter map from buildAuthInfoMap, URL-encodes it with
 * buildOrderParam, appends the signature from getSign, and passes the joined string to AuthTask on
 * an io thread. The auth_code is then pulled out of the result and posted as AliAuth. alipay and
 * alipayHelp run PayTask the same way and differ only in the event type they post.
 */
package com.dorrovio.shuaishuaile.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.text.TextUtils
import com.alipay.sdk.app.AuthTask
import com.alipay.sdk.app.PayTask
import com.dorrovio.shuaishuaile.eventbus.AliAuth
import com.dorrovio.shuaishuaile.eventbus.HelpPayStatus
import com.dorrovio.shuaishuaile.eventbus.PayStatus
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

/**
 *阿里授权工具类
 */
object AliPayUtils {

    /**
     * Returns a new HashMap on each call, so its iteration order is HashMap order, not the order
     * the entries are put in.
     */
    fun buildAuthInfoMap(): MutableMap<String, String> {
        val authInfoMap = HashMap<String, String>()
        authInfoMap["apiname"] = "com.alipay.account.auth"
        //APPID（from open.alipay.com）
        authInfoMap["app_id"] = "YOUR_ALIPAY_APP_ID"
        authInfoMap["app_name"] = "甩甩乐"
        authInfoMap["auth_type"] = "AUTHACCOUNT"
        authInfoMap["biz_type"] = "openservice"
        //当前请求的接口名称
        authInfoMap["method"] = "alipay.open.auth.sdk.code.get"
        //PID(from open.alipay.com)
        authInfoMap["pid"] = "YOUR_ALIPAY_PID"
        authInfoMap["product_id"] = "APP_FAST_LOGIN"
        authInfoMap["scope"] = "kuaijie"
        authInfoMap["sign_type"] = "RSA2"
        authInfoMap["target_id"] = "2014122520200305"
        return authInfoMap
    }

    /**
     * 构造订单参数，拼接成字符串，并URL编码
     */
    fun buildOrderParam(map: Map<String, String>): String {
        val keys = ArrayList(map.keys)
        val sb = StringBuilder()
        // Pairs are joined with & in the map's own iteration order, and values are URL-encoded but
        // keys are not. The last pair is added after the loop, so no trailing & is left.
        for (i in 0 until keys.size - 1) {
            val key = keys[i]
            val value = map[key].toString()
            sb.append(buildKeyValue(key, value, true))
            sb.append("&")
        }
        // The map needs at least one entry: when it is empty, keys.size - 1 is -1 and this index
        // throws.
        val tailKey = keys[keys.size - 1]
        val tailValue = map[tailKey].toString()
        sb.append(buildKeyValue(tailKey, tailValue, true))
        return sb.toString()
    }

    /**
     * 拼接键值对
     */
    private fun buildKeyValue(key: String, value: String, isEncode: Boolean): String {
        // Only the value is encoded, as UTF-8, and only when isEncode is true. If encoding fails,
        // the raw value is appended instead.
        val sb = StringBuilder()
        sb.append(key)
        sb.append("=")
        if (isEncode) {
            try {
                sb.append(URLEncoder.encode(value, "UTF-8"))
            } catch (e: UnsupportedEncodingException) {
                sb.append(value)
            }

        } else {
            sb.append(value)
        }
        return sb.toString()
    }




    /**
     * 按键排序拼接参数后签名，返回URL编码的sign参数
     */
    fun getSign(map: Map<String, String>, rsaKey: String, rsa2: Boolean): String {
        val keys = ArrayList(map.keys)
        // Sorting fixes the signed text in ascending key order, whatever the map order is. Values
        // are joined without encoding, and only the final signature is URL-encoded.
        keys.sort()

        val authInfo = StringBuilder()
        for (i in 0 until keys.size - 1) {
            val key = keys[i]
            val value = map[key].toString()
            authInfo.append(buildKeyValue(key, value, false))
            authInfo.append("&")
        }

        val tailKey = keys[keys.size - 1]
        val tailValue = map[tailKey].toString()
        authInfo.append(buildKeyValue(tailKey, tailValue, false))

        // A null signature is encoded as an empty string, which gives "sign=" with no value.
        val oriSign = SignUtils.sign(authInfo.toString(), rsaKey, rsa2)
        val encodedSign: String

        try {
            encodedSign = URLEncoder.encode(oriSign ?: "", "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            return "sign=" + ""
        }

        return "sign=$encodedSign"
    }

    /**
     * 支付宝授权
     */
    @SuppressLint("CheckResult")
    fun aliAuth(activity: Activity) {
        // The same map feeds both the encoded parameters and the signature.
        val params = buildAuthInfoMap()

        val orderParam = buildOrderParam(params)

        val sign = getSign(params, "YOUR_RSA2_PRIVATE_KEY", true)
        val authInfo = "$orderParam&$sign"

        // The Alipay call runs on an io thread and the result map is handled on the main thread.
        // The source emits once and never completes.
        Observable.create(ObservableOnSubscribe<Map<String, String>> {
            val authTask = AuthTask(activity)
            val result = authTask.authV2(authInfo,true)
            it.onNext(result)
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                val resultInfo = it["result"]// 同步返回需要验证的信息
                // The !! throws if resultStatus is absent. Only "9000" takes this branch; any
                // other status posts AliAuth with an empty code.
                val resultStatus = it["resultStatus"]!!
                if (resultStatus == "9000"){
                    var aliAuthCode = ""
                    // Example: result success=true&auth_code="abc"& splits into success=true,
                    // auth_code="abc" and an empty string. The trailing empty piece is dropped and
                    // aliAuthCode becomes abc. If no piece starts with auth_code, an empty code is
                    // posted.
                    val pairs = resultInfo.toString().split("&")
                    //获得data截取出来的结果，不为空的数据
                    val data = pairs.take(pairs.indexOfLast { it.isNotEmpty() } + 1)
                    loop@for (pair in data){
                        when {
                            pair.startsWith("auth_code") -> {
                                aliAuthCode = getValue("auth_code=",pair).removeBrackets(true)
                                break@loop
                            }
                        }
                    }
                    EventBus.getDefault().post(AliAuth(aliAuthCode))
                }else {
                    EventBus.getDefault().post(AliAuth(""))
                }
            })
    }

    /**
     * Drops the first header.length characters without checking that data starts with header. It
     * throws if data is shorter than header.
     */
    fun getValue(header: String,data: String): String {

        val temp = data.substring(header.length,data.length)
        return temp
    }


    /**
     * With remove true, strips one leading and one trailing double quote, so "abc" becomes abc. An
     * empty string, or remove false, returns the receiver unchanged.
     */
    fun String.removeBrackets(remove: Boolean): String {
        var temp = this
        if (remove) {
            if (!TextUtils.isEmpty(temp)) {
                if (temp.startsWith("\"")) {
                    temp = temp.replaceFirst(Regex("\""), "")
                }
                if (temp.endsWith("\"")) {
                    temp = temp.substring(0, temp.length - 1)
                }
            }
        }
        return temp
    }


    /**
     * 支付宝支付，需要的是订单号
     */
    @SuppressLint("CheckResult")
    fun alipay(activity: Activity,orderInfo: String){
        Observable.create(ObservableOnSubscribe<Map<String, String>> {
            val payTask = PayTask(activity)
            val result = payTask.payV2(orderInfo,true)
            it.onNext(result)
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                // Only "9000" posts SUCCESS; every other status posts ERROR, and a missing status
                // throws at !!.
                val resultStatus = it["resultStatus"]!!
                if (resultStatus == "9000"){
                    EventBus.getDefault().post(PayStatus(PayStatus.Status.SUCCESS))
                }else{
                    EventBus.getDefault().post(PayStatus(PayStatus.Status.ERROR))
                }
            })
    }

    /**
     * 支付宝支付，需要的是订单号
     */
    @SuppressLint("CheckResult")
    fun alipayHelp(activity: Activity,orderInfo: String){
        Observable.create(ObservableOnSubscribe<Map<String, String>> {
            val payTask = PayTask(activity)
            val result = payTask.payV2(orderInfo,true)
            it.onNext(result)
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                // The status handling matches alipay, but the event type HelpPayStatus lets
                // subscribers tell this payment flow apart.
                val resultStatus = it["resultStatus"]!!
                if (resultStatus == "9000"){
                    EventBus.getDefault().post(HelpPayStatus(HelpPayStatus.Status.SUCCESS))
                }else{
                    EventBus.getDefault().post(HelpPayStatus(HelpPayStatus.Status.ERROR))
                }
            })
    }
}
