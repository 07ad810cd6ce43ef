/*
 * Holds a reply with three separate PlayersItem lists (invited, outside and pending) besides an
 * id, an error flag and a message.
 */
package com.norvovia.app.data.store.remote.dto.matchdetail

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Each list is nullable with a null default, so a missing key stays distinct from an empty JSON
 * array.
 */
data class NotConfirmedPlayersDTO(
    @Expose
    @SerializedName("playersInvited")
    val playersInvited: List<PlayersItem>? = null,
    @Expose
    @SerializedName("id")
    val id: String? = null,
    @Expose
    @SerializedName("error")
    val error: Boolean? = null,
    @Expose
    @SerializedName("message")
    val message: String? = null,
    @Expose
    @SerializedName("playersOutside")
    val playersOutside: List<PlayersItem>? = null,
    @Expose
    @SerializedName("playersPending")
    val playersPending: List<PlayersItem>? = null
)
