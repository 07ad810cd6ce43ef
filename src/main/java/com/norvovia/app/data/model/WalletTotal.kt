package com.norvovia.app.data.model

/**
 * The balance of a group's cash box.
 */
data class WalletTotal(
    val isError: Boolean = false,
    val message: String? = null,
    val totalValue: Double? = null
)
