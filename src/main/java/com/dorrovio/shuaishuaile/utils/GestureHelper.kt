/*
 * Turns raw touch events on a view into one of four slide callbacks or a click. Either install
 * method replaces the view's touch listener. The new listener records the press point on
 * ACTION_DOWN, compares each ACTION_MOVE point against it, and checks the release point on
 * ACTION_UP. All positions and the one-slide flag are fields of the helper, so every listener
 * installed by the same instance shares them. The two methods differ only in whether they report
 * the event as consumed.
 */
package com.dorrovio.shuaishuaile.utils

import android.view.MotionEvent
import android.view.View

class GestureHelper {

    /**
     * Latest ACTION_MOVE position, in view-local pixels.
     */
    private var mx: Float = 0.toFloat()
    private var my: Float = 0.toFloat()

    /**
     * Press position from ACTION_DOWN; both the slide tests and the click test measure from here.
     */
    private var dx: Float = 0.toFloat()
    private var dy: Float = 0.toFloat()

    /**
     * Release position from ACTION_UP, used only for the click test.
     */
    private var ux: Float = 0.toFloat()
    private var uy: Float = 0.toFloat()

    /**
     * Stays true until a slide fires; ACTION_UP or ACTION_CANCEL resets it, so each press-release
     * reports at most one slide.
     */
    private var upTag = true

    interface OnGestureListener {
        fun onUpSlide()
        fun onDownSlide()
        fun onLeftSlide()
        fun onRightSlide()
        fun onClick()
    }

    fun gestureListener(view: View, onGestureListener: OnGestureListener) {
        view.setOnTouchListener(object: View.OnTouchListener{
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_MOVE -> {
                        my = event.y
                        mx = event.x
                        // Checks run up, down, left, right, and the first offset over 100 px wins
                        // because upTag is then false. Example: press at (200,500), move to
                        // (320,380): the upward offset is 120, so onUpSlide fires and the 120 px
                        // rightward offset is ignored.
                        if (dy - my > 100 && upTag) {
                            onGestureListener.onUpSlide()
                            upTag = false
                        }
                        if (my - dy > 100 && upTag) {
                            onGestureListener.onDownSlide()
                            upTag = false
                        }
                        if (dx - mx > 100 && upTag) {
                            onGestureListener.onLeftSlide()
                            upTag = false
                        }
                        if (mx - dx > 100 && upTag) {
                            onGestureListener.onRightSlide()
                            upTag = false
                        }
                    }
                    MotionEvent.ACTION_DOWN -> {
                        dx = event.x
                        dy = event.y
                    }
                    MotionEvent.ACTION_CANCEL -> upTag = true
                    MotionEvent.ACTION_UP -> {
                        upTag = true
                        ux = event.x
                        uy = event.y
                        // A click needs the release under 10 px from the press on both axes, e.g.
                        // press (200,500) and release (205,497). This test ignores upTag, so a
                        // finger that slid past 100 px and came back near the start reports both a
                        // slide and a click.
                        if (Math.abs(dy - uy) < 10 && Math.abs(dx - ux) < 10 ) {
                            onGestureListener.onClick()
                        }
                    }
                }
                // Consuming the event keeps the following MOVE and UP events of the gesture coming
                // to this listener.
                return true
            }

        })
    }

    fun gestureListenerOnScroll(view: View, onGestureListener: OnGestureListener) {
        view.setOnTouchListener(object: View.OnTouchListener{
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_MOVE -> {
                        my = event.y
                        mx = event.x
                        if (dy - my > 100 && upTag) {
                            onGestureListener.onUpSlide()
                            upTag = false
                        }
                        if (my - dy > 100 && upTag) {
                            onGestureListener.onDownSlide()
                            upTag = false
                        }
                        if (dx - mx > 100 && upTag) {
                            onGestureListener.onLeftSlide()
                            upTag = false
                        }
                        if (mx - dx > 100 && upTag) {
                            onGestureListener.onRightSlide()
                            upTag = false
                        }
                    }
                    MotionEvent.ACTION_DOWN -> {
                        dx = event.x
                        dy = event.y
                    }
                    MotionEvent.ACTION_CANCEL -> upTag = true
                    MotionEvent.ACTION_UP -> {
                        upTag = true
                        ux = event.x
                        uy = event.y
                        if (Math.abs(dy - uy) < 10 && Math.abs(dx - ux) < 10 ) {
                            onGestureListener.onClick()
                        }
                    }
                }
                // Leaves the event unconsumed, so the view's own touch handling, such as
                // scrolling, still runs after this listener.
                return false
            }

        })
    }
}
