/*
 * Holds an error flag that defaults to false and an optional message.
 */
package com.norvovia.app.data.model

data class EditMatchPrivacy(
    val isError: Boolean = false,
    val message: String? = null
)
