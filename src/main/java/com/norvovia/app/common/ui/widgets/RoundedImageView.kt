/*
 * Reads the corner radius once from the cornerRadius attribute. Every draw rebuilds a rounded
 * rectangle over the view's current size and clips the canvas to it before the image is drawn, so
 * the corners follow any resize.
 */
package com.norvovia.app.common.ui.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import com.norvovia.app.R

/**
 * An ImageView drawn inside rounded corners (the cornerRadius attribute; 0 draws square corners).
 */
class RoundedImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        AppCompatImageView(context, attrs, defStyleAttr) {

    private val cornerRadius: Float
    private val clip = Path()
    private val bounds = RectF()

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView, defStyleAttr, 0)
        // A missing attribute gives 0, which skips clipping in onDraw.
        cornerRadius = array.getDimension(R.styleable.RoundedImageView_cornerRadius, 0f)
        array.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        if (cornerRadius > 0f) {
            // The path and rectangle are reused and only reset here, so drawing allocates nothing.
            bounds.set(0f, 0f, width.toFloat(), height.toFloat())
            clip.reset()
            clip.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW)
            // Only what super.onDraw draws is clipped. The background, which View draws before
            // onDraw, keeps square corners.
            canvas.clipPath(clip)
        }
        super.onDraw(canvas)
    }
}
