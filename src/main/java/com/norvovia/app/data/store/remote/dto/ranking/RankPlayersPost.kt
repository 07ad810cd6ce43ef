/*
 * Groups a list of PlayersPost votes under one objectID, using the JSON keys players and objectID.
 */
package com.norvovia.app.data.store.remote.dto.ranking

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RankPlayersPost (
    @Expose
    @SerializedName("players") val players: List<PlayersPost>? = null,
    @Expose
    @SerializedName("objectID") val objectID: String? = null
)
