/*
 * Shrinks a view's layout height linearly from the given height to zero, then sets it GONE on the
 * final frame so it takes no space.
 */
package com.norvovia.app.presentation.ui.activity

import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation

class CollapseAnimation(private val view: View?, private val height: Int?) : Animation() {

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        if (interpolatedTime == 1f) {
            view?.visibility = View.GONE
        } else {
            // With height 200 at time 0.25 the view is 200 - 50 = 150 pixels.
            view?.layoutParams?.height = height!! - (height * interpolatedTime).toInt()
            view?.requestLayout()
        }
    }

    override fun willChangeBounds(): Boolean {
        return true
    }
}
