/*
 * Click listener that closes the dialog it was given, whatever view was clicked.
 */
package com.norvovia.app.presentation.ui.activity

import android.app.Dialog
import android.view.View

class NumberPickerSlotDismissListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
