/*
 * Holds a reply carrying a list of TeamsItem entries alongside an id, an error flag and a message,
 * each defaulting to null when missing.
 */
package com.norvovia.app.data.store.remote.dto.matchdetail

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ConfirmedPlayerDTO(
    @Expose
    @SerializedName("teams")
    val teams: List<TeamsItem>? = null,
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
