package com.norvovia.app.data.model

/**
 * isExists tells whether the value checked is already in use.
 */
data class CheckPhoneModel(
    val isError: Boolean = false,
    val isExists: Boolean = false,
    val message: String? = null
)
