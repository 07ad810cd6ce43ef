/*
 * Receives text entered in a MaterialDialog input field; the handler does nothing with it.
 */
package com.norvovia.app.presentation.ui.activity

import com.afollestad.materialdialogs.MaterialDialog

object BookingDetailInputCallback : MaterialDialog.InputCallback {
    override fun onInput(dialog: MaterialDialog, input: CharSequence?) {

    }
}
