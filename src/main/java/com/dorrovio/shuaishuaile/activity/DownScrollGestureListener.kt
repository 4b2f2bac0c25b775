/*
 * Records the last vertical swipe in a shared Ref.BooleanRef: true after a down slide and false
 * after an up slide. Clicks and sideways slides leave it unchanged.
 */
package com.dorrovio.shuaishuaile.activity

import com.dorrovio.shuaishuaile.utils.GestureHelper
import kotlin.jvm.internal.Ref

class DownScrollGestureListener(val isDownScroll: Ref.BooleanRef) : GestureHelper.OnGestureListener {
    override fun onUpSlide() {
        isDownScroll.element = false
    }

    override fun onDownSlide() {
        isDownScroll.element = true
    }

    override fun onClick() {
    }

    override fun onLeftSlide() {
    }

    override fun onRightSlide() {
    }
}
