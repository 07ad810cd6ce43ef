/*
 * Coordinator behaviour that lifts a FABProgressCircle while a Snackbar is showing, so the
 * snackbar does not cover it.
 */
package com.norvovia.app.common.ui.components;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.util.AttributeSet;
import android.view.View;

import com.github.jorgecastilloprz.FABProgressCircle;

@SuppressWarnings("unused")
public class FloatingActionButtonBehaviour extends CoordinatorLayout.Behavior<FABProgressCircle> {
    /**
     * CoordinatorLayout needs this (Context, AttributeSet) constructor to create the behaviour
     * from layout XML; both arguments are unused.
     */
    public FloatingActionButtonBehaviour(Context context, AttributeSet attrs) {

    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, FABProgressCircle child, View dependency) {
        return dependency instanceof Snackbar.SnackbarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, final FABProgressCircle child, View dependency) {
        // Example: a 144 px snackbar with translation 144 gives 0, and at translation 0 gives
        // −144; min keeps the button from moving below its resting place.
        float translationY = Math.min(0, dependency.getTranslationY() - dependency.getHeight());
        child.setTranslationY(translationY);
        // Returning true tells CoordinatorLayout that the child's position changed.
        return true;
    }
}
