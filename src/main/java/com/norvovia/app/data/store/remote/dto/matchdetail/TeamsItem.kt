/*
 * Holds one team read from match detail JSON: its team label and its player list, either of which
 * may be absent.
 */
package com.norvovia.app.data.store.remote.dto.matchdetail

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TeamsItem (
    @Expose
    @SerializedName("players") val players: List<PlayersItem>? = null,
    @Expose
    @SerializedName("team") val team: String? = null
)
