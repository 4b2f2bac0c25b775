/*
 * Handles the answer-status reply. Status 2 calls getGame(2) unless the answer dialog is already
 * showing. Missing data or any other status calls checkGoodsStatus instead.
 */
package com.dorrovio.shuaishuaile.activity

import com.dorrovio.shuaishuaile.bean.netbean.IsAnswerBean

import io.reactivex.functions.Consumer

class SysActivityShakeAnswerConsumer(private val listener: SysActivityShakeListener) : Consumer<IsAnswerBean> {

    override fun accept(baseBean: IsAnswerBean) {
        if (null != baseBean.data && baseBean.data!!.answer_status == 2) {
            if (!listener.activity.answerDialog.isShowing) {
                listener.activity.getGame(2)
            }
        } else {
            listener.activity.checkGoodsStatus()
        }
    }
}
