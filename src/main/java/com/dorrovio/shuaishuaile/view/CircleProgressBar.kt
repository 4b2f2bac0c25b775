/*
 * Draws a circular progress gauge with four layers: a translucent filled disc, a thin grey ring, a
 * white progress arc, and a green dot at the arc's end. setProgress turns a value into the arc's
 * sweep in degrees and asks for a redraw. Each onDraw rebuilds the bounds from the view width and
 * then draws the layers in that order.
 */
package com.dorrovio.shuaishuaile.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.dorrovio.shuaishuaile.utils.PixelUtils

class CircleProgressBar : View {
    private var trackPaint1 = Paint()
    private var trackPaint2 = Paint()
    private var trackPaint3 = Paint()
    private var trackPaint4 = Paint()
    private var trackColor1 = Color.GRAY// 画笔1颜色
    private var trackColor2 = Color.WHITE// 画笔2颜色
    private var trackColor3 = Color.parseColor("#55000000")// 画笔3颜色
    private var rectf = RectF()// 半径矩形
    /**
     * Inset of the circle from every edge and also the dot's radius, so the dot centred on the
     * rect's edge just touches the view's edge.
     */
    private var emptyLength = PixelUtils.dip2px(context, 5f).toFloat()
    private var progress = 0f

    constructor(context: Context?)            : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    init {
        trackPaint3.color = trackColor3
        trackPaint3.isAntiAlias = true
        trackPaint4.isAntiAlias = true
        trackPaint4.color = Color.GREEN
        trackPaint1.strokeWidth = 2f// 第一条Paint画笔宽度
        // The progress stroke is 2dp, while the border stroke above is 2 raw pixels.
        trackPaint2.strokeWidth = PixelUtils.dip2px(context, 2f).toFloat()// 第二条Paint画笔宽度
        trackPaint1.isAntiAlias = true
        trackPaint2.isAntiAlias = true
        trackPaint1.color = trackColor1
        trackPaint2.color = trackColor2
        trackPaint1.style = Paint.Style.STROKE
        trackPaint2.style = Paint.Style.STROKE
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        rectf.left = 0f + emptyLength
        rectf.top = 0f + emptyLength
        rectf.right = width - emptyLength
        // Bottom uses width rather than height, so the circle is square and sized by the width
        // alone.
        rectf.bottom = width - emptyLength

//        画背景
        canvas!!.rotate(90f, width / 2f, width / 2f)
        // After the 90° turn, angle 0 points to the bottom of the circle, so every arc starts
        // there and sweeps clockwise; useCenter true with the default fill style paints this as a
        // full disc.
        canvas.drawArc(rectf, 0f, 360f, true, trackPaint3)
//        画背景边框
        canvas.drawArc(rectf, 0f, 360f, false, trackPaint1)
//        画进度条
        canvas.drawArc(rectf, 0f, progress, false, trackPaint2)
//        画进度条头部
        canvas.rotate(progress, width / 2f, width / 2f)
        // Rotating by progress brings the arc's end onto angle 0, so the dot is drawn at the middle
        // of the rect's right edge.
        canvas.drawCircle(rectf.right, (rectf.top + rectf.bottom) / 2, emptyLength, trackPaint4)
    }

    fun setProgress(progress: Float, maxProgress: Float) {
        // Maps progress/maxProgress onto a sweep of 60 to 310 degrees, so some arc shows even at
        // zero; e.g. 50 of 100 gives 0.5*250+60 = 185. maxProgress must be non-zero.
        this.progress = progress / maxProgress * 250 + 60f
        invalidate()
    }
}
