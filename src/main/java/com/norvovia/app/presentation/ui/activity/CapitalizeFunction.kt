/*
 * Wraps String.capitalize as a reusable function object mapping one string to another.
 */
package com.norvovia.app.presentation.ui.activity

object CapitalizeFunction : (String) -> String {
    override fun invoke(literal: String): String {
        return literal.capitalize()
    }
}
