/*
 * Only an error flag, false unless set, and a nullable message.
 */
package com.norvovia.app.data.model

data class EditMatchManualApproval(
    val isError: Boolean = false,
    val message: String? = null
)
