/*
 * Player totals for saves, assists and goals, with an error flag and message.
 */
package com.norvovia.app.data.model

/**
 * Every field defaults to null, so missing values stay null rather than zero.
 */
data class PlayerRecordsModel(
    val saves: Int? = null,
    val assists: Int? = null,
    val id: String? = null,
    val error: Boolean? = null,
    val message: String? = null,
    val goals: Int? = null
)
