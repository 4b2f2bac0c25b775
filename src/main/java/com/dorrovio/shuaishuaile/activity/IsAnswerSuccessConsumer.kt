/*
 * Handles the answer-status check. It starts game type 2 only when the status is 2 and the answer
 * dialog is closed.
 */
package com.dorrovio.shuaishuaile.activity

import com.dorrovio.shuaishuaile.bean.netbean.IsAnswerBean

import io.reactivex.functions.Consumer

class IsAnswerSuccessConsumer(val listener: Sys1ActivityShakeListener) : Consumer<IsAnswerBean> {
    override fun accept(t: IsAnswerBean) {
        // Missing data or any status other than 2 falls back to the plain goods status check.
        if (t.data == null || t.data.answer_status != 2) {
            listener.activity.checkGoodsStatus()
        } else {
            // This guard keeps a repeated shake from starting the game again while the dialog is
            // open.
            if (!listener.activity.answerDialogHelp.isShowing) {
                // lockType is set before getGame, so the game call sees type 1.
                listener.activity.lockType = 1
                listener.activity.getGame(2)
            }
        }
    }
}
