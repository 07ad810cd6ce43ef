/*
 * Pairs a match result's players and id with a required error flag.
 */
package com.norvovia.app.data.model

data class MatchResultModel(
		val players: MutableList<PlayersResultItem?>? = null,
		val id: String? = null,
		val error: Boolean,
		val message: String? = null
)
