/*
 * Holds one player's row in a result listing, read from JSON by Gson. It carries identity and
 * picture fields, goal, assist and save counts each paired with a ranking position, and overall
 * score, points and level.
 */
package com.norvovia.app.data.store.remote.dto.result

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ResultPlayersDTO(

    @SerializedName("rankingPosition")
    @Expose
    val rankingPosition: Int? = null,

    @SerializedName("pictureFile")
    @Expose
    val pictureFile: String? = null,

    @SerializedName("level")
    @Expose
    val level: Int? = null,

    @SerializedName("savesPosition")
    @Expose
    val savesPosition: Int? = null,

    @SerializedName("goalsPosition")
    @Expose
    val goalsPosition: Int? = null,

    @SerializedName("overallScore")
    @Expose
    val overallScore: Int? = null,

    @SerializedName("fullName")
    @Expose
    val fullName: String? = null,

    @SerializedName("overallScorePosition")
    @Expose
    val overallScorePosition: Int? = null,

    @SerializedName("userId")
    @Expose
    val userId: String? = null,

    @SerializedName("points")
    @Expose
    val points: Int? = null,

    @SerializedName("pictureHash")
    @Expose
    val pictureHash: String? = null,

    @SerializedName("isMe")
    @Expose
    val isMe: Boolean? = null,

    @SerializedName("saves")
    @Expose
    val saves: Int? = null,

    @SerializedName("assists")
    @Expose
    val assists: Int? = null,

    @SerializedName("nickname")
    @Expose
    val nickname: String? = null,

    @SerializedName("assistsPosition")
    @Expose
    val assistsPosition: Int? = null,

    @SerializedName("id")
    @Expose
    val id: String? = null,

    @SerializedName("position")
    @Expose
    val position: String? = null,

    @SerializedName("goals")
    @Expose
    val goals: Int? = null)
