package com.norvovia.app.common.extension

import android.view.View

import com.afollestad.materialdialogs.MaterialDialog

/**
 * MaterialDialog's own findViewById returns a plain View; callers that name the view's type (as
 * Android's generic findViewById allows) get it through this one.
 */
@Suppress("UNCHECKED_CAST")
fun <T : View> MaterialDialog.findViewById(id: Int): T = view.findViewById<View>(id) as T
