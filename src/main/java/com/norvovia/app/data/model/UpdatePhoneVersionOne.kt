/*
 * Only an error flag, false by default, and an optional message.
 */
package com.norvovia.app.data.model

data class UpdatePhoneVersionOne(
    val isError: Boolean = false,
    val message: String? = null
)
