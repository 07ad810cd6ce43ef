package com.norvovia.app.common.ui.components

import android.text.Editable
import android.text.TextWatcher

/**
 * Rewrites what is typed into the given mask, where each # takes one digit and any other
 * character is put in as the digits reach it; digits past the mask are dropped.
 */
class MaskWatcher(private val mask: String) : TextWatcher {

    private var editing = false

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(editable: Editable) {
        if (editing) return
        editing = true
        val formatted = apply(editable.toString())
        if (formatted != editable.toString()) editable.replace(0, editable.length, formatted)
        editing = false
    }

    private fun apply(text: String): String {
        val digits = text.filter { it.isDigit() }
        val out = StringBuilder()
        var next = 0
        for (c in mask) {
            if (next >= digits.length) break
            if (c == '#') out.append(digits[next++]) else out.append(c)
        }
        return out.toString()
    }

    companion object {
        /** Brazilian mobile number with its area code: (11) 99999-9999. */
        @JvmStatic
        fun buildBrazilPhoneMaskWithDDD(): MaskWatcher = MaskWatcher("(##) #####-####")
    }
}
