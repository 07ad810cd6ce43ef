/*
 * Holds the reply to a player status change: the new status string, an id, an error flag and a
 * message, all nullable.
 */
package com.norvovia.app.data.store.remote.dto.matchdetail

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ChangePlayerStateDTO(
    @Expose
    @SerializedName("newStatus")
    val newStatus: String? = null,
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
