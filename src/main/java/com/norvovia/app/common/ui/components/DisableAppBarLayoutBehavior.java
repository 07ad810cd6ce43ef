package com.norvovia.app.common.ui.components;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * AppBarLayout behaviour that lets nested scrolling move the app bar only while it is enabled.
 */
public class DisableAppBarLayoutBehavior extends AppBarLayout.Behavior {

    /**
     * Defaults to false, so the app bar ignores nested scrolls until setEnabled(true) is called.
     */
    private boolean mEnabled;

    public DisableAppBarLayoutBehavior() {
    }

    /**
     * This two-argument constructor is the one used when the behaviour is declared in a layout.
     */
    public DisableAppBarLayoutBehavior(Context context, AttributeSet attribute){
        super(context, attribute);
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent,
                                       AppBarLayout child,
                                       View directTargetChild,
                                       View target,
                                       int nestedScrollAxes) {
        // Short-circuits: while disabled, the base class is not consulted and the scroll is
        // refused, so the bar neither collapses nor expands.
        return mEnabled && super.onStartNestedScroll(
                parent, child, directTargetChild, target, nestedScrollAxes);
    }

    /**
     * Takes effect at the next scroll that starts; a scroll already under way is not stopped.
     */
    public void setEnabled(boolean enabled) {
        this.mEnabled = enabled;
    }
}
