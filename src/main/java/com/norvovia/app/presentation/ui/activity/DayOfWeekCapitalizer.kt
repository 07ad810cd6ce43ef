/*
 * Capitalizes a day-of-week string's first letter as a reusable String-to-String function.
 */
package com.norvovia.app.presentation.ui.activity

object DayOfWeekCapitalizer : (String) -> String {
    override fun invoke(str: String): String {
        return str.capitalize()
    }
}
