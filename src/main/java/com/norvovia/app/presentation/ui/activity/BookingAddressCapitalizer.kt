/*
 * Capitalizes an address string's first letter as a reusable String-to-String function.
 */
package com.norvovia.app.presentation.ui.activity

object BookingAddressCapitalizer : (String) -> String {
    override fun invoke(str: String): String {
        return str.capitalize()
    }
}
