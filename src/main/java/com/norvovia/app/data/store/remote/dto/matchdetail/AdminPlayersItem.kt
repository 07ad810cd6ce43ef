/*
 * Describes one player entry of AdminListDTO.players, mapping each JSON key to a nullable field
 * that keeps its null default when absent.
 */
package com.norvovia.app.data.store.remote.dto.matchdetail

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AdminPlayersItem(
    @Expose
    @SerializedName("pictureHash")
    val pictureHash: String? = null,
    @Expose
    @SerializedName("pictureFile")
    val pictureFile: String? = null,
    @Expose
    @SerializedName("isManual")
    val isManual: Boolean? = null,
    @Expose
    @SerializedName("nickname")
    val nickname: String? = null,
    @Expose
    @SerializedName("fullName")
    val fullName: String? = null,
    @Expose
    @SerializedName("isManager")
    val isManager: Boolean? = null,
    @Expose
    @SerializedName("position")
    val position: String? = null,
    @Expose
    @SerializedName("userID")
    val userID: String? = null,
    var selected: Boolean = false
)
