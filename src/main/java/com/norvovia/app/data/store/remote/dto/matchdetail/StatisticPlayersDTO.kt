/*
 * Wraps one JSON response holding a player list, an id, an error flag and a message.
 */
package com.norvovia.app.data.store.remote.dto.matchdetail

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so players may be absent.
 */
data class StatisticPlayersDTO (
    @SerializedName("players") @Expose val players: List<StaticPlayersItem>? = null,
    @SerializedName("id") @Expose val id: String? = null,
    @SerializedName("error") @Expose val error: Boolean? = null,
    @SerializedName("message") @Expose val message: String? = null
)
