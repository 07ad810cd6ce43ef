/*
 * Starts and finishes activities with paired transition animations. Each enter animation is
 * applied right after startActivity, and its exit counterpart is pushed onto a shared stack.
 * finish pops and plays that exit. For example, IN_FROM_RIGHT plays in_from_right/fade_out and
 * pushes OUT_RIGHT. A later finish then plays fade_in/out_right and leaves the stack empty.
 */
package com.norvovia.app.presentation.base

import android.app.Activity
import android.content.Intent

import com.norvovia.app.R
import com.norvovia.app.common.constant.TransitionAnimation

class BaseAnimationsForActivity {

    /**
     * Used as a stack: each enter animation pushes its exit counterpart, and finish pops the
     * newest. The stack is shared by every instance, so a launch made from one activity feeds the
     * finish of the activity it launched.
     */
    companion object {
        private val sAnimations = ArrayList<Int>()
    }

    fun finish(activity: Activity) {
        // finishAfterTransition comes first, because overridePendingTransition only takes effect
        // right after a finish or startActivity call.
        activity.finishAfterTransition()

        // With an empty stack no override is applied, and the platform's default transition plays.
        if (sAnimations.size > 0) {
            val animation = sAnimations[sAnimations.size - 1]

            this.doTransitionAnimation(activity, animation)

            sAnimations.removeAt(sAnimations.size - 1)
        }
    }

    fun launchActivity(activity: Activity, intent: Intent) {
        this.launchActivity(activity, intent, TransitionAnimation.DEFAULT)
    }

    fun launchActivity(activity: Activity, intent: Intent, animation: Int) {
        // The animation is applied after startActivity, for the same ordering reason as in finish.
        activity.startActivity(intent)
        this.doTransitionAnimation(activity, animation)
    }

    fun launchActivityForResult(activity: Activity, intent: Intent, requestCode: Int) {
        this.launchActivityForResult(activity, intent, requestCode, TransitionAnimation.DEFAULT)
    }

    fun launchActivityForResult(activity: Activity, intent: Intent, requestCode: Int, animation: Int) {
        activity.startActivityForResult(intent, requestCode)
        this.doTransitionAnimation(activity, animation)
    }

    /**
     * Only the IN_* codes push onto the stack. OUT_* and SLIDE_IN_RIGHT just play their animation,
     * and a code matching no branch does nothing.
     */
    private fun doTransitionAnimation(activity: Activity, animation: Int) {
        when {
            animation == TransitionAnimation.IN_FROM_BOTTOM -> {
                activity.overridePendingTransition(R.anim.in_from_bottom, R.anim.fade_out)
                sAnimations.add(TransitionAnimation.OUT_BOTTOM)
            }
            animation == TransitionAnimation.IN_FROM_RIGHT -> {
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.fade_out)
                sAnimations.add(TransitionAnimation.OUT_RIGHT)
            }
            animation == TransitionAnimation.IN_FADE -> {
                // A resource id of 0 means no animation for that side.
                activity.overridePendingTransition(R.anim.fade_in, 0)
                sAnimations.add(TransitionAnimation.OUT_FADE)
            }

            animation == TransitionAnimation.OUT_BOTTOM -> {
                activity.overridePendingTransition(R.anim.fade_in, R.anim.out_bottom)
            }
            animation == TransitionAnimation.OUT_RIGHT -> {
                activity.overridePendingTransition(R.anim.fade_in, R.anim.out_right)
            }
            animation == TransitionAnimation.OUT_FADE -> {
                activity.overridePendingTransition(0, R.anim.fade_out)
            }
            animation == TransitionAnimation.SLIDE_IN_RIGHT -> {
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.no_anim)
            }
        }
    }

}
