/*
 * Player career statistics, including match, MVP and no-show counts, alongside an error flag and
 * message.
 */
package com.norvovia.app.data.model

/**
 * Each field is nullable, so callers must handle absent counts.
 */
data class PlayerStatsModel(
    val saves: Int? = null,
    val assists: Int? = null,
    val mvp: Int? = null,
    val id: String? = null,
    val noShows: Int? = null,
    val error: Boolean? = null,
    val message: String? = null,
    val matches: Int? = null,
    val goals: Int? = null
)
