/*
 * Reacts to a shake on the main screen by checking the login, the auth dialog and the current
 * goods item before asking the server whether the user may enter. Nothing happens while authDialog
 * is showing, or when goodsInfos has no non-null entry at goodsListIndex. The item's is_shuai
 * value picks the path, and a start_time still ahead of the clock blocks the request. On a SUCCESS
 * reply the videos stop and openShuaiShuaiLeActivity runs.
 */
package com.dorrovio.shuaishuaile.activity

import com.dorrovio.shuaishuaile.bean.netbean.BaseRequest
import com.dorrovio.shuaishuaile.cons.Cons
import com.dorrovio.shuaishuaile.cons.ConsKey
import com.dorrovio.shuaishuaile.net.RetrofitHelper
import com.dorrovio.shuaishuaile.net.RxSchedulers
import com.dorrovio.shuaishuaile.utils.HelpUtils
import com.dorrovio.shuaishuaile.utils.ShakeManager
import io.reactivex.functions.Consumer

class MainShakeListener(val activity: MainActivity) : ShakeManager.ShakeListener {

    override fun onShake() {

        if (HelpUtils.isLogin()) {
            if (!activity.authDialog.isShowing) {
                // 可以点击摇一摇的前提数据已经获取
                if (activity.goodsInfos != null && activity.goodsInfos.isNotEmpty() && activity.goodsInfos.size > activity.goodsListIndex && activity.goodsInfos[activity.goodsListIndex] != null) {
                    // 当前商品
                    val goodsInfo = activity.goodsInfos[activity.goodsListIndex]
                    // An is_shuai of 0 shows a no-permission toast, 1 continues, and any other
                    // value does nothing.
                    when (goodsInfo.is_shuai) {
                        0 -> activity.showToastShort("无权限")
                        1 -> {
                            val currentTimeMillis = System.currentTimeMillis()
                            val start_time = activity.goodsInfos[activity.goodsListIndex]?.start_time
                            // start_time is scaled by Cons.ONE_SECOND_MILLISECOND before it is
                            // compared with the millisecond clock.
                            if (currentTimeMillis < start_time?.toLong()!! * Cons.ONE_SECOND_MILLISECOND) {
                                activity.showToastShort("抢购未开始")
                            } else {

                                RetrofitHelper.create().checkOwnerIndex(Cons.token, activity.goodsInfos[activity.goodsListIndex].id.toString()).compose(RxSchedulers.ioToMain()).subscribe(Consumer { bean ->
                                    if (bean.status == BaseRequest.SUCCESS) {

                                        // INDEX_JUMP is set before the screen opens. A network
                                        // error is only printed, with no toast.
                                        ConsKey.INDEX_JUMP = 1
                                        activity.playByIndex(activity.STOP_ALL_VIDEO)
                                        activity.openShuaiShuaiLeActivity()
                                    } else {
                                        activity.showToast(bean.info)
                                    }
                                }, Consumer {
                                    it.printStackTrace()
                                })
                            }
                        }
                    }
                }
            }
        } else {
            activity.startActivity(LoginActivity::class.java)
        }
    }
}
