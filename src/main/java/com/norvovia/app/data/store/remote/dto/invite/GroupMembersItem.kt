/*
 * Gson model for one group member entry, holding identity, names, position, level, picture
 * references and flags; every field is nullable, so JSON keys that are absent stay null.
 */
package com.norvovia.app.data.store.remote.dto.invite

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GroupMembersItem(

    @SerializedName("isMe")
    @Expose
    val isMe: Boolean? = null,

    @SerializedName("pictureHash")
    @Expose
    val pictureHash: String? = null,

    @SerializedName("pictureFile")
    @Expose
    val pictureFile: String? = null,

    @SerializedName("level")
    @Expose
    val level: Int? = null,

    @SerializedName("isManual")
    @Expose
    val isManual: Boolean? = null,

    @SerializedName("nickname")
    @Expose
    val nickname: String? = null,

    @SerializedName("fullName")
    @Expose
    val fullName: String? = null,

    @SerializedName("position")
    @Expose
    val position: String? = null,

    @SerializedName("userID")
    @Expose
    val userID: String? = null
)
