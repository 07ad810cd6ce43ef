/*
 * Describes one match player as Gson reads it from JSON: identity, phone, picture file and hash,
 * level, team, position, and flags for payment, manager role, group membership, manual entry,
 * being the current user and no-shows with their count.
 */
package com.norvovia.app.data.store.remote.dto.matchdetail

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Properties are var with null defaults, so absent keys stay null and values can change after
 * parsing; state has neither Expose nor SerializedName, so a Gson set to require Expose skips it.
 */
data class PlayersItem(

    @field:Expose
    @field:SerializedName("pictureFile")
    var pictureFile: String? = null,

    @field:Expose
    @field:SerializedName("level")
    var level: Int? = null,

    @field:Expose
    @field:SerializedName("isManual")
    var isManual: Boolean? = null,

    @field:Expose
    @field:SerializedName("haveNoShow")
    var haveNoShow: Boolean? = null,

    @field:Expose
    @field:SerializedName("fullName")
    var fullName: String? = null,

    @field:Expose
    @field:SerializedName("team")
    var team: String? = null,

    @field:Expose
    @field:SerializedName("userId")
    var userId: String? = null,

    @field:Expose
    @field:SerializedName("isPaid")
    var isPaid: Boolean? = null,

    @field:Expose
    @field:SerializedName("pictureHash")
    var pictureHash: String? = null,

    @field:Expose
    @field:SerializedName("phone")
    var phone: String? = null,

    @field:Expose
    @field:SerializedName("nickname")
    var nickname: String? = null,

    @field:Expose
    @field:SerializedName("isMe")
    var isMe: Boolean? = null,

    @field:Expose
    @field:SerializedName("isManager")
    var isManager: Boolean? = null,

    @field:Expose
    @field:SerializedName("position")
    var position: String? = null,

    @field:Expose
    @field:SerializedName("inGroup")
    var inGroup: Boolean? = null,

    @field:Expose
    @field:SerializedName("noShowCount")
    var noShowCount: Int? = null,

    var state: String? = null

)
