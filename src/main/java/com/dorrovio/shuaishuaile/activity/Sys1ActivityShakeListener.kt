/*
 * Reacts to a shake only when none of the four dialogs is showing. If helpStartGame is 1, it first
 * asks the server for the answer status and passes the result to IsAnswerSuccessConsumer.
 * Otherwise it checks the goods status directly.
 */
package com.dorrovio.shuaishuaile.activity

import com.dorrovio.shuaishuaile.cons.Cons
import com.dorrovio.shuaishuaile.net.RetrofitHelper
import com.dorrovio.shuaishuaile.net.RxSchedulers
import com.dorrovio.shuaishuaile.utils.ShakeManager

/**
 * 摇一摇的监听
 */
class Sys1ActivityShakeListener(val activity: Sys1Activity) : ShakeManager.ShakeListener {
    override fun onShake() {
        // A shake while any of these dialogs is visible is ignored.
        if (!activity.userDetailDialogHelp.isShowing && !activity.answerDialogHelp.isShowing && !activity.freeDialogHelp.isShowing && !activity.helpUnLockSuccessDialog.isShowing) {
            if (activity.helpStartGame == 1) {
                // The request runs on the IO thread, and the results arrive on the main thread.
                // Failures go to ShakeAnswerErrorConsumer, which only logs them.
                RetrofitHelper
                        .create()
                        .isAnswer2Check(Cons.token, Cons.token_help, activity.goodsIdHelp)
                        .compose(RxSchedulers.ioToMain())
                        .subscribe(IsAnswerSuccessConsumer(this),ShakeAnswerErrorConsumer)
            }else{
                activity.checkGoodsStatus()
            }
        }
    }
}
