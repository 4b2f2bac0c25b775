/*
 * Handles a shake for SysActivity, doing nothing while any of its four dialogs is open. When
 * startGameCheck is 1 it asks the server through isAnswerCheck, passing the token and the current
 * goods id, and gets the reply on the main thread. Otherwise it falls back to the activity's
 * checkGoodsStatus.
 */
package com.dorrovio.shuaishuaile.activity

import com.dorrovio.shuaishuaile.cons.Cons
import com.dorrovio.shuaishuaile.net.RetrofitHelper
import com.dorrovio.shuaishuaile.net.RxSchedulers
import com.dorrovio.shuaishuaile.utils.ShakeManager

class SysActivityShakeListener(val activity: SysActivity) : ShakeManager.ShakeListener {
    override fun onShake() {
        if (activity.userDetailDialog.isShowing ||
                activity.answerDialog.isShowing ||
                activity.freeDialog.isShowing ||
                activity.helperUnLockSuccessDialog.isShowing) {
            return
        }
        if (activity.startGameCheck == 1) {
            // goodsInfo must already be set on this path, since the !! throws on null.
            RetrofitHelper.create()
                    .isAnswerCheck(Cons.token, activity.goodsInfo!!.id.toString())
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(SysActivityShakeAnswerConsumer(this), SysActivityShakeAnswerErrorConsumer)
        } else {
            activity.checkGoodsStatus()
        }
    }
}
