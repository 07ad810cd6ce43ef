/*
 * Click listener that dismisses the dialog it was built with, whichever view is clicked.
 */
package com.norvovia.app.presentation.ui.activity

import android.app.Dialog
import android.view.View

internal class EditAccountPositionPickerDismissListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        this.dialog.dismiss()
    }
}
