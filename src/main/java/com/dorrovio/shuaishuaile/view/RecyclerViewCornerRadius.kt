package com.dorrovio.shuaishuaile.view

import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.support.v7.widget.RecyclerView

/**
 * Clips the whole list, items included, to a rectangle with its own radius (px) per corner.
 */
class RecyclerViewCornerRadius(private val recyclerView: RecyclerView) : RecyclerView.ItemDecoration() {
    private val rectF = RectF()
    private val path = Path()
    private val radii = FloatArray(8)

    fun setCornerRadius(topLeft: Int, topRight: Int, bottomLeft: Int, bottomRight: Int) {
        // Path radii run clockwise from the top-left corner, an x and a y value per corner.
        floatArrayOf(topLeft.toFloat(), topRight.toFloat(), bottomRight.toFloat(), bottomLeft.toFloat())
                .forEachIndexed { i, r -> radii[i * 2] = r; radii[i * 2 + 1] = r }
        recyclerView.invalidate()
    }

    // onDraw runs before the children are drawn, so the clip applies to them too.
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        rectF.set(0f, 0f, parent.width.toFloat(), parent.height.toFloat())
        path.reset()
        path.addRoundRect(rectF, radii, Path.Direction.CW)
        c.clipPath(path)
    }
}
