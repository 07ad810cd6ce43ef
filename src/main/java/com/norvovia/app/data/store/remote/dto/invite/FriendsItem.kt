/*
 * Holds a friend entry read from the server with Gson, plus two flags for the invite screen. Every
 * field has @Expose, so a Gson set to require that tag still keeps the whole object. Because every
 * parameter has a default, Gson can build the object through the no-argument constructor, and any
 * field missing from the JSON keeps its default.
 */
package com.norvovia.app.data.store.remote.dto.invite

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * isSelected and alreadyInvited are mutable and non-null, starting as false, so the screen can
 * change them in place. All the other fields are nullable and cannot be changed after the object
 * is built.
 */
data class FriendsItem(

        @Expose
        @SerializedName("isMe")
        val isMe: Boolean? = null,

        @Expose
        @SerializedName("pictureHash")
        val pictureHash: String? = null,

        @Expose
        @SerializedName("pictureFile")
        val pictureFile: String? = null,

        @Expose
        @SerializedName("level")
        val level: Int? = null,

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
        @SerializedName("position")
        val position: String? = null,

        @Expose
        @SerializedName("userID")
        val userID: String? = null,

        @Expose
        @SerializedName("isSelected")
        var isSelected: Boolean = false,

        @Expose
        @SerializedName("alreadyInvited")
        var alreadyInvited: Boolean = false
)
