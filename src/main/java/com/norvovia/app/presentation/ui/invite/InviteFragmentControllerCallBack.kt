package com.norvovia.app.presentation.ui.invite

import android.support.v4.app.Fragment

/**
 * Lets an invite fragment ask its host activity to show another step.
 */
interface InviteFragmentControllerCallBack {
    fun moveToFragment(fragment: Fragment)
}
