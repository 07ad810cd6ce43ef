package com.norvovia.app.data.model

/**
 * The text of the terms and conditions the user accepts.
 */
data class TermsAndConditions(
    val error: Boolean = false,
    val message: String? = null,
    val terms: String? = null
)
