/*
 * Lets flow fragments ask their host activity to show another fragment.
 */
package com.norvovia.app.presentation.ui.creatematchandgroup

import android.support.v4.app.Fragment

interface CreateMatchFragmentControllerCallBack {
    fun moveToFragment(fragment: Fragment)
}
