/*
 * After every layout, the view measures its text with a copy of its paint. It steps the size down
 * one pixel at a time, starting from the size it was created with, until the text fits the width
 * left after padding and compound drawables. It stops at half the starting size. A text change
 * requests a layout, which fits the text again. Because each fit starts from the original size,
 * shorter text grows back.
 */
package com.norvovia.app.common.ui.widgets

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue

/**
 * A one-line TextView that shrinks its text, down to half its size, until it fits its width.
 */
class ResizableTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Captured in pixels at construction, it is the ceiling for every fit, whatever setTextSize is
     * called with later.
     */
    private val maxTextSize = textSize

    init {
        maxLines = 1
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        fitText()
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        requestLayout()
    }

    private fun fitText() {
        val drawables = compoundDrawables.filterNotNull().sumBy { it.bounds.width() } + compoundDrawablePadding
        val available = width - paddingLeft - paddingRight - drawables
        // Before the first real layout the width is 0, so the text keeps its size.
        if (available <= 0) return
        var size = maxTextSize
        // A copy, so trying sizes doesn't touch the paint used for drawing.
        val measurePaint = TextPaint(paint)
        measurePaint.textSize = size
        // From 40px the loop can go down only to 20px. Text still too wide at 20px stays at 20px
        // and overflows its single line.
        while (size > maxTextSize / 2 && measurePaint.measureText(text.toString()) > available) {
            size -= 1f
            measurePaint.textSize = size
        }
        // Setting only on a change matters, because setTextSize lays the view out again and would
        // otherwise repeat this fit without end.
        if (size != textSize) setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
    }
}
