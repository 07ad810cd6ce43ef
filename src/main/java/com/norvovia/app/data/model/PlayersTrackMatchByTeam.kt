/*
 * Non-Parcelable response listing team items, plus an error flag and a message.
 */
package com.norvovia.app.data.model

data class PlayersTrackMatchByTeam(
	val teams: List<TeamsItem>? = null,
	val error: Boolean? = null,
	val message: String? = null
)
