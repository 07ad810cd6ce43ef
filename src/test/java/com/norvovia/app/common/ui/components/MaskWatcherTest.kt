package com.norvovia.app.common.ui.components

import android.text.SpannableStringBuilder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MaskWatcherTest {

    @Test
    fun brazilianPhoneIsMaskedAsTypedAndKeepsOnlyItsDigits() {
        val watcher = MaskWatcher.buildBrazilPhoneMaskWithDDD()
        val text = SpannableStringBuilder()
        for (c in "11987654321999") {
            text.append(c)
            watcher.afterTextChanged(text)
        }
        assertEquals("(11) 98765-4321", text.toString())
        assertEquals("(11) 9", watcher.apply("11-9a"))
        assertEquals("", watcher.apply("abc"))
    }
}
