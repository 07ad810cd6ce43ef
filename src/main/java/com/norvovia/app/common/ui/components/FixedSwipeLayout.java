package com.norvovia.app.common.ui.components;

import android.content.Context;
import android.util.AttributeSet;

import com.daimajia.swipe.SwipeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipe layout that keeps only one listener added through addSwipeListener, replacing any earlier
 * one instead of stacking them.
 */
public class FixedSwipeLayout extends SwipeLayout {
    /**
     * Tracks only the listeners added through this override; a listener registered some other way
     * is not removed by it.
     */
    private List<SwipeListener> swipeListeners = new ArrayList<>();

    public FixedSwipeLayout(Context context) {
        super(context);
    }

    public FixedSwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedSwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void addSwipeListener(SwipeListener listener) {
        // Unregisters the earlier listeners from the base layout first, so a recycled view does
        // not fire the callbacks of an older binding.
        for (SwipeListener swipeListener : swipeListeners){
            removeSwipeListener(swipeListener);
        }

        // Clears after the loop, because removing from the list while iterating over it would
        // throw ConcurrentModificationException.
        swipeListeners.clear();

        swipeListeners.add(listener);

        super.addSwipeListener(listener);
    }
}
