/*
 * Lets an implementer switch to a given fragment; callers may omit the user, which then defaults
 * to null.
 */
package com.norvovia.app.presentation.ui.register.utils

import android.support.v4.app.Fragment
import com.norvovia.app.presentation.ui.register.model.User

interface FragmentControllerCallBack {
    fun moveToFragment(fragment: Fragment, user: User? = null)
}
