/*
 * Fills a right triangle whose corners sit at the view's top-left, bottom-left and bottom-right,
 * using one translucent fill paint.
 */
package com.dorrovio.shuaishuaile.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

class StarTriangleBg : View {
    private var paint = Paint()
    private var path: Path? = null

    constructor(context: Context?)             : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    init {
        paint.color = Color.parseColor("#EEF8A401")
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // The path is built once from the size at the first draw and then reused, so a later size
        // change keeps the first triangle.
        if (path == null) {
            path = Path()
            path!!.moveTo(0F, 0F)
            path!!.lineTo(0F, height.toFloat())
            path!!.lineTo(width.toFloat(), height.toFloat())
            path!!.close()
        }
        canvas!!.drawPath(path,paint)
    }
}
