/*
 * Reads a ranking players response: the players to rank, an id, a minRanking number, and an error
 * flag with a message.
 */
package com.norvovia.app.data.store.remote.dto.ranking

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin adds a no-argument constructor, and a missing
 * minRanking key reads as 0.
 */
data class AllPlayersForRankingDTO (
    @Expose
    @SerializedName("players") val players: List<RankingPlayerDTO>? = null,
    @Expose
    @SerializedName("id") val id: String? = null,
    @Expose
    @SerializedName("minRanking") val minRanking: Int = 0,
    @Expose
    @SerializedName("error") val error: Boolean? = null,
    @Expose
    @SerializedName("message") val message: String? = null
)
