/*
 * Holds a Gson-decoded reply with a list of AdminPlayersItem entries, plus an id, an error flag
 * and a message, each defaulting to null.
 */
package com.norvovia.app.data.store.remote.dto.matchdetail

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AdminListDTO(
    @Expose
    @SerializedName("players")
    val players: List<AdminPlayersItem>? = null,
    @Expose
    @SerializedName("id")
    val id: String? = null,
    @Expose
    @SerializedName("error")
    val error: Boolean? = null,
    @Expose
    @SerializedName("message")
    val message: String? = null
)
