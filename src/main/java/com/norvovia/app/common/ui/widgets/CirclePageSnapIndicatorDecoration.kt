/*
 * Reserves a 20dp strip under every item through its offsets. onDrawOver then draws a row of
 * 4dp-radius dots across that strip, 12dp apart centre to centre, on top of the items. The current
 * page is the first fully visible item of a LinearLayoutManager. Mid-swipe, when no item is fully
 * visible, it is the first partly visible one.
 */
package com.norvovia.app.common.ui.widgets

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.norvovia.app.common.constant.AppConstants

/**
 * Draws one dot per item under a horizontal list that snaps page by page, the current page's dot
 * filled and the others faded.
 */
class CirclePageSnapIndicatorDecoration : RecyclerView.ItemDecoration() {

    private val radius = AppConstants.dpToPx(4).toFloat()
    private val spacing = AppConstants.dpToPx(12).toFloat()
    private val height = AppConstants.dpToPx(20)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // Only the bottom offset is set. In a horizontal list this leaves one strip along the
        // bottom for the dots.
        outRect.bottom = height
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(canvas, parent, state)
        val count = parent.adapter?.itemCount ?: 0
        // An empty or single-item list draws no dots.
        if (count <= 1) return
        // A layout manager that isn't a LinearLayoutManager leaves the first dot highlighted.
        val current = (parent.layoutManager as? LinearLayoutManager)?.findFirstCompletelyVisibleItemPosition()
                ?.takeIf { it != RecyclerView.NO_POSITION }
                ?: (parent.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: 0
        // Vertical centre of the reserved strip at the list's bottom edge.
        val y = parent.height - height / 2f
        // Centres the row of dots. With width 1080, 5 items and 36px spacing: (1080 − 144) / 2 =
        // 468, so the dots sit at 468 to 612 around 540.
        var x = (parent.width - (count - 1) * spacing) / 2f
        for (i in 0 until count) {
            paint.color = if (i == current) Color.WHITE else Color.argb(100, 255, 255, 255)
            canvas.drawCircle(x, y, radius, paint)
            x += spacing
        }
    }
}
