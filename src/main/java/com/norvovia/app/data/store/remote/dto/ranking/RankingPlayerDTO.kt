/*
 * Describes one player's row in a ranking response, which Gson fills from JSON by the
 * SerializedName key on each field; every field also carries Expose, so none is dropped if Gson is
 * set to skip fields without it.
 */
package com.norvovia.app.data.store.remote.dto.ranking

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * All parameters have defaults, so Kotlin also emits a no-argument constructor; when Gson uses it,
 * an absent key keeps its default: null for the vals, and false or 0 for the var counters, which
 * stay writable after parsing.
 */
data class RankingPlayerDTO(

    @field:SerializedName("level")

    @field:Expose
    val level: Int? = null,

    @field:SerializedName("pictureFile")
    @field:Expose
    val pictureFile: String? = null,

    @field:SerializedName("noShow")
    @field:Expose
    var noShow: Boolean = false,

    @field:SerializedName("fullName")
    @field:Expose
    val fullName: String? = null,

    @field:SerializedName("isKeepRanking")
    @field:Expose
    val isKeepRanking: Boolean? = null,

    @field:SerializedName("stars")
    @field:Expose
    var stars: Int = 0,

    @field:SerializedName("error")
    @field:Expose
    val error: Boolean? = null,

    @field:SerializedName("message")
    @field:Expose
    val message: String? = null,

    @field:SerializedName("pictureHash")
    @field:Expose
    val pictureHash: String? = null,

    @field:SerializedName("isMe")
    @field:Expose
    val isMe: Boolean? = null,

    @field:SerializedName("saves")
    @field:Expose
    var saves: Int = 0,

    @field:SerializedName("assists")
    @field:Expose
    var assists: Int = 0,

    @field:SerializedName("nickname")
    @field:Expose
    val nickname: String? = null,

    @field:SerializedName("id")
    @field:Expose
    val id: String? = null,

    @field:SerializedName("position")
    @field:Expose
    val position: String? = null,

    @field:SerializedName("goals")
    @field:Expose
    var goals: Int = 0
)
