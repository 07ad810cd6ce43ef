/*
 * Shows the label chosen in a NumberPicker in a TextView by reading positions[newVal - 1], so
 * picker value 1 shows positions[0].
 */
package com.norvovia.app.presentation.ui.activity

import android.widget.NumberPicker
import android.widget.TextView

class PositionPickerListener(val tv: TextView, val positions: Array<String>) : NumberPicker.OnValueChangeListener {

    override fun onValueChange(picker: NumberPicker?, oldVal: Int, newVal: Int) {
        tv.text = positions[newVal - 1]
    }


}
