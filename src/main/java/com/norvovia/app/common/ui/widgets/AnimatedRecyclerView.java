/*
 * A RecyclerView that swallows all touch input until an entry animation has had time to play, then
 * lets input through. Each layout pass fades and slides every attached child up into place,
 * staggered by position, and schedules the unlock after the last child. A scroll listener added on
 * the first pass records the direction of the latest scroll.
 */
package com.norvovia.app.common.ui.widgets;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class AnimatedRecyclerView extends RecyclerView {
    /**
     * Starts false and is only ever set true, by the runnable posted from onLayout; while false
     * every touch event is consumed here.
     */
    private boolean mScrollable = false;
    private boolean isScrollPositive;
    private boolean mScrollListenerAdded = false;

    public AnimatedRecyclerView(Context context) {
        this(context, null);
    }

    public AnimatedRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimatedRecyclerView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true reports the event as handled, so neither the children nor the scrolling
        // logic ever see it.
        if (!mScrollable) return true;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onChildDetachedFromWindow(View child) {
        super.onChildDetachedFromWindow(child);
        child.clearAnimation();
    }

    private void animate(View view, int position) {
        // Cancels any running animator first, so a child animated again on a new layout pass
        // restarts from the offset state instead of carrying on mid-way.
        view.animate().cancel();
        view.setTranslationY(150f);
        view.setAlpha(0.f);
        // Stagger example: position 3 waits 75 ms and then takes 300 ms, finishing 375 ms after
        // the call.
        view.animate()
                .alpha(1.f)
                .translationY(0)
                .setDuration(300)
                .setStartDelay(position * 25);
    }

    private void animateBottom(View view) {
        view.animate().cancel();
        view.setTranslationY(150f);
        view.setAlpha(0.f);
        view.animate()
                .alpha(1.f)
                .translationY(0)
                .setDuration(200)
                .setStartDelay(0);
    }

    private void animateTop(View view) {
        view.animate().cancel();
        view.setTranslationY(-150f);
        view.setAlpha(0.f);
        view.animate()
                .alpha(1.f)
                .translationY(0)
                .setDuration(200)
                .setStartDelay(0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Runs on every layout pass, so each relayout replays the entry animation on all attached
        // children.
        for (int i = 0; i < this.getChildCount(); i++) {
            View v = this.getChildAt(i);
            animate(v, i);

            if (i == this.getChildCount() -1) {
                // Example with five children: the last one starts at 100 ms and finishes at 400
                // ms, and touch unlocks at 400 ms. With no children nothing is posted, and touch
                // stays blocked until a later pass has some.
                final int delay = i * 100;

                // Touch is blocked until the last child's entry animation has had time to run
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mScrollable = true;
                    }
                }, delay);
            }
        }

        // onLayout runs many times, and the flag keeps it to a single scroll listener.
        if (!mScrollListenerAdded) {
        mScrollListenerAdded = true;
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // A dy of zero counts as not positive.
                isScrollPositive = dy > 0;
            }
        });
        }


    }
}
