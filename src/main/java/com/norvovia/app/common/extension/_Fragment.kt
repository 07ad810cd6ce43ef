package com.norvovia.app.common.extension

import android.support.v4.app.Fragment
import android.view.View

/** The support library's Fragment has no requireView(): the fragment's view, or an error before it has one. */
fun Fragment.requireView(): View =
        view ?: throw IllegalStateException("Fragment $this has no view yet, or onCreateView() returned none.")
