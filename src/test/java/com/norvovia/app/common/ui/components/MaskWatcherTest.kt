/*
 * Types a phone number one character at a time into an EditText that has the Brazilian mask
 * watcher and a 15-character limit. Of the 14 digits typed, only 11 fit inside "(11) 98765-4321",
 * so the last "999" is dropped. Characters other than digits are removed: "11-9a" leaves "(11) 9",
 * and "abc" leaves nothing.
 */
package com.norvovia.app.common.ui.components

import android.text.InputFilter
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MaskWatcherTest {

    @Test
    fun brazilianPhoneIsMaskedAsTypedAndKeepsOnlyItsDigits() {
        // The phone field as the login screen sets it up: the mask, and a cap of 15 characters.
        val phone = EditText(RuntimeEnvironment.getApplication())
        phone.addTextChangedListener(MaskWatcher.buildBrazilPhoneMaskWithDDD())
        phone.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(15))
        // Appending one character at a time runs the watcher after each keystroke, as typing does.
        for (c in "11987654321999") phone.append(c.toString())
        assertEquals("(11) 98765-4321", phone.text.toString())

        phone.setText("11-9a")
        assertEquals("(11) 9", phone.text.toString())
        phone.setText("abc")
        assertEquals("", phone.text.toString())
    }
}
