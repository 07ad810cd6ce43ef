/*
 * Groups an optional team name with its players; both default to null.
 */
package com.norvovia.app.data.model

data class TeamsItem(
    val players: List<PlayersItem>? = null,
    val team: String? = null
)
