/*
 * Wraps a success-or-error status, using its own Status enum, which is separate from
 * HelpPayStatus's.
 */
package com.dorrovio.shuaishuaile.eventbus

class PayStatus(status: Status){
    var status: Status
    init {
        this.status = status
    }
    enum class Status(){
        SUCCESS,
        ERROR
    }
}
