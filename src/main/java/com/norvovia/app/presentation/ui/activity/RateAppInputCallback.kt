/*
 * A single shared MaterialDialog input callback, usable wherever a dialog requires one.
 */
package com.norvovia.app.presentation.ui.activity

import com.afollestad.materialdialogs.MaterialDialog

internal object RateAppInputCallback : MaterialDialog.InputCallback {

    // The entered text is ignored.
    override fun onInput(dialog: MaterialDialog, input: CharSequence?) {
    }
}
