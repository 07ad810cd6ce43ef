/*
 * Holds one player's entry from a result response as Gson maps it from JSON, with every field a
 * nullable value, so a key missing from the payload leaves null instead of failing. Because every
 * parameter has a default, Kotlin also emits a no-argument constructor, which Gson can use so that
 * those null defaults apply.
 */
package com.norvovia.app.data.store.remote.dto.result

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * As a data class, equality and hashing compare all 19 fields. Counts such as goals, assists and
 * saves each sit beside a matching Position field, but nothing here links the two values.
 */
data class ResultPlayersItem(
    @Expose
    @SerializedName("rankingPosition")
    val rankingPosition: Int? = null,
    @Expose
    @SerializedName("pictureFile")
    val pictureFile: String? = null,
    @Expose
    @SerializedName("level")
    val level: Int? = null,
    @Expose
    @SerializedName("savesPosition")
    val savesPosition: Int? = null,
    @Expose
    @SerializedName("goalsPosition")
    val goalsPosition: Int? = null,
    @Expose
    @SerializedName("overallScore")
    val overallScore: Double? = null,
    @Expose
    @SerializedName("fullName")
    val fullName: String? = null,
    @Expose
    @SerializedName("overallScorePosition")
    val overallScorePosition: Int? = null,
    @Expose
    @SerializedName("userId")
    val userId: String? = null,
    @Expose
    @SerializedName("points")
    val points: Int? = null,
    @Expose
    @SerializedName("pictureHash")
    val pictureHash: String? = null,
    @Expose
    @SerializedName("isMe")
    val isMe: Boolean? = null,
    @Expose
    @SerializedName("saves")
    val saves: Int? = null,
    @Expose
    @SerializedName("assists")
    val assists: Int? = null,
    @Expose
    @SerializedName("nickname")
    val nickname: String? = null,
    @Expose
    @SerializedName("assistsPosition")
    val assistsPosition: Int? = null,
    @Expose
    @SerializedName("id")
    val id: String? = null,
    @Expose
    @SerializedName("position")
    val position: String? = null,
    @Expose
    @SerializedName("goals")
    val goals: Int? = null
)
