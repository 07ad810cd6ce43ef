/*
 * Dialog input callback that ignores any entered text and keeps no state.
 */
package com.norvovia.app.presentation.ui.activity

import com.afollestad.materialdialogs.MaterialDialog

internal object DetailMatchOptionsInputCallback : MaterialDialog.InputCallback {
  override fun onInput(dialog: MaterialDialog, input: CharSequence?) {}
}
