/*
 * Carries only an error flag, false by default, and an optional message.
 */
package com.norvovia.app.data.model

data class EditMatchDescription(
    val isError: Boolean = false,
    val message: String? = null
)
