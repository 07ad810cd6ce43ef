/*
 * Integer codes that select screen transition animations, with values from one to eight.
 */
package com.norvovia.app.common.constant

object TransitionAnimation {
    val IN_FROM_BOTTOM = 1
    // Same value as IN_FROM_RIGHT
    val DEFAULT = 2
    val IN_FROM_RIGHT = 2
    val OUT_BOTTOM = 3
    val OUT_RIGHT = 4
    val IN_FROM_LEFT = 5
    val IN_FADE = 6
    val OUT_FADE = 7
    val SLIDE_IN_RIGHT = 8
}
