/*
 * Draws 30 thin translucent wedges fanning out from the view's centre like light rays, and can
 * spin them. startAnim runs a loop on a single background thread that adds one degree to animAngle
 * about every 16 ms and posts a redraw. stopAnim clears the volatile flag, which ends the loop,
 * and onDraw turns the whole fan by animAngle.
 */
package com.dorrovio.shuaishuaile.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * 功　　能：体现背后有光照的View
 */
class GodLightView : View {
    private var paint = Paint()
    private var lightCount = 30
    /**
     * 360/30 = 12 degrees between rays, so the rays are spread evenly around the full circle.
     */
    private var angle = 360F / lightCount
    private var cx = 0f
    private var cy = 0f
    @Volatile private var isAnim = false
    @Volatile private var animAngle = 0f
    private val newSingleThreadExecutor: ExecutorService = Executors.newSingleThreadExecutor()

    constructor(context: Context?)             : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    init {
        paint.color = Color.parseColor("#22FFFFFF")
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
//        父View的宽的一半
        cx = width / 2F
        cy = height / 2F
//        旋转动画
        canvas!!.rotate(animAngle, cx, cy)
//        弧长
        val sweepAngle = 10F
//        偏移量
        val y = -100F
//        半径
        val radius = 0F
        for (i in 0 until lightCount) {
            canvas.rotate(angle, cx, cy)
            // Each wedge is a 10° slice centred on straight up (-90°). Its oval reaches 100 px
            // above and below the view, so the rays run past the edges. The rotations build up
            // over the loop to fan out the 30 copies.
            canvas.drawArc(0F - radius, y, width + radius, height - y, -90 - sweepAngle / 2, sweepAngle, true, paint)
        }
    }

    /**
     * 开启旋转动画
     */
    fun startAnim() {
        isAnim = true
        newSingleThreadExecutor.execute {
            while (isAnim) {
                animAngle += 1
                postInvalidate()
                SystemClock.sleep(16)
            }
        }
    }

    /**
     * 停止旋转动画
     */
    fun stopAnim() {
        isAnim = false
    }

}
