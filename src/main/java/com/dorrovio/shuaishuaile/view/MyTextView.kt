/*
 * A TextView that adds one trailing space to any text set through setText(CharSequence,
 * BufferType); a null text becomes the string "null ".
 */
package com.dorrovio.shuaishuaile.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

class MyTextView : TextView {
    constructor(context: Context?)             : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    override fun setText(text: CharSequence?, type: BufferType?) {
        super.setText("$text ", type)
    }
}
