/*
 * Shows a NumberPicker's newly selected value as decimal text in the given TextView; the old value
 * is ignored.
 */
package com.norvovia.app.presentation.ui.activity

import android.widget.NumberPicker
import android.widget.TextView

class NumberPickerSlotValueListener(private val textView: TextView) : NumberPicker.OnValueChangeListener {
    override fun onValueChange(picker: NumberPicker?, oldVal: Int, newVal: Int) {
        textView.text = newVal.toString()
    }
}
