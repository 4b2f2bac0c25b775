/*
 * Wraps a success-or-error status that is set at construction and can be reassigned afterwards.
 */
package com.dorrovio.shuaishuaile.eventbus

class HelpPayStatus(status: Status){
    var status: Status
    init {
        this.status = status
    }
    enum class Status(){
        SUCCESS,
        ERROR
    }
}
