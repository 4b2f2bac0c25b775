/*
 * Holds an authorization code string that is set at construction and can be reassigned afterwards.
 */
package com.dorrovio.shuaishuaile.eventbus

/**
 * 微信授权
 */
class WxAuth(authCode: String){
    var authCode: String = ""
    init {
        this.authCode = authCode
    }
}
