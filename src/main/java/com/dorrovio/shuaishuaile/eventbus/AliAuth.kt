/*
 * Holds an authorization code string that is set at construction and can be reassigned afterwards.
 */
package com.dorrovio.shuaishuaile.eventbus

/**
 * 支付宝授权
 */
class AliAuth(authCode: String){
    var authCode: String = ""
    init {
        this.authCode = authCode
    }
}
