package com.norvovia.app.data.model

/**
 * The entries of a group's cash box. type tells a credit from a debit.
 */
data class WalletHistory(
    val isError: Boolean = false,
    val message: String? = null,
    val history: List<HistoryItem> = emptyList()
) {
    data class HistoryItem(
        val id: String? = null,
        val date: String? = null,
        val description: String? = null,
        val type: String? = null,
        val value: Double? = null
    )
}
