/*
 * Wraps TopPlayer entries with an id, a message and an error flag that defaults to false.
 */
package com.norvovia.app.data.model

data class Top3RankingPlayers(
	val players: List<TopPlayer>? = null,
	val id: String? = null,
	val error: Boolean = false,
	val message: String? = null
)
