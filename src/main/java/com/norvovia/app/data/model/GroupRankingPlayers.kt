/*
 * Holds a group's player rankings; error is the only required field.
 */
package com.norvovia.app.data.model

data class GroupRankingPlayers(
    val players: List<PlayerRankingComplete>? = null,
    val id: String? = null,
    val error: Boolean,
    val message: String? = null
)
