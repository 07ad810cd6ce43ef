/*
 * Lays out a RecyclerView in a line with equal padding at both ends, sized so that one item of the
 * given width can sit centered in a parent of the given width.
 */
package com.norvovia.app.common.ui.components;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class CenterLinearLayoutManager extends LinearLayoutManager {

    /**
     * Both widths are fixed at construction, so the padding does not follow later resizes of the
     * parent or the items.
     */
    private final int parentWidth;
    private final int itemWidth;

    public CenterLinearLayoutManager(Context context, int orientation, int parentWidth, int itemWidth) {
        super(context, orientation, false);
        this.parentWidth = parentWidth;
        this.itemWidth = itemWidth;
    }

    /**
     * Example: parent 1080 and item 300 give 540 − 150 = 390; an item wider than the parent, 300
     * in 200, gives −50.
     */
    @Override
    public int getPaddingLeft() {
        // Half the parent width minus half the item width, so the item sits centered
        return Math.round((parentWidth / (float) 2) - (itemWidth / (float) 2));
    }
    @Override
    public int getPaddingRight() {
        // Mirrors the left value so the centering is symmetric.
        return getPaddingLeft();
    }
}
