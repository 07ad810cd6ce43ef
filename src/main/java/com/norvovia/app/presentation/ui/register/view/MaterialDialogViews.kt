package com.norvovia.app.presentation.ui.register.view

import android.view.View
import com.afollestad.materialdialogs.MaterialDialog

/**
 * The date picker's views, read by type from its MaterialDialog, whose own findViewById returns a
 * plain View.
 */
@Suppress("UNCHECKED_CAST")
internal fun <T : View> MaterialDialog.findViewById(id: Int): T = findViewById(id) as T
