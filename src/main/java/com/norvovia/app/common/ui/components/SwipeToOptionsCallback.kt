/*
 * Enables only left swipes and no drag directions, and leaves onSwiped to subclasses. While a row
 * slides, onChildDraw fills the strip the row has uncovered with the primary colour, then lets the
 * framework move the row.
 */
package com.norvovia.app.common.ui.components

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import com.norvovia.app.R

/**
 * Swiping a row to the left asks for its options (onSwiped); the row's place shows the options
 * colour while it moves.
 */
abstract class SwipeToOptionsCallback(context: Context) : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

    private val background = Paint().apply { color = ContextCompat.getColor(context, R.color.colorPrimary) }

    /**
     * Rows cannot be reordered: every move is refused, so positions stay fixed.
     */
    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean = false

    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                             dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        val item = viewHolder.itemView
        // A left swipe gives a negative dX, so right + dX is where the uncovered strip starts.
        // With right 1080 and dX −200, the strip spans 880 to 1080. A right or zero offset paints
        // nothing.
        if (dX < 0) c.drawRect(item.right + dX, item.top.toFloat(), item.right.toFloat(), item.bottom.toFloat(), background)
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }
}
