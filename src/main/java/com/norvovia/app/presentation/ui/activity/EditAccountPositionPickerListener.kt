/*
 * Shows in a text view the label for a number picker's new value, indexed from 1: value 1 shows
 * values[0], and value 3 shows values[2].
 */
package com.norvovia.app.presentation.ui.activity

import android.widget.NumberPicker
import android.widget.TextView

internal class EditAccountPositionPickerListener(private val textView: TextView, private val values: Array<String>) : NumberPicker.OnValueChangeListener {
    override fun onValueChange(numberPicker: NumberPicker?, oldValue: Int, newValue: Int) {
        textView.text = this.values.get(newValue - 1)
    }
}
