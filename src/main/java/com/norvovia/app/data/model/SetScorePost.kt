/*
 * Player and match IDs with nullable goal, assist and save counts for Gson; the key "playerID"
 * differs in case from SetAdminPost's "playerId".
 */
package com.norvovia.app.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SetScorePost (
    @Expose
    @SerializedName("playerID")
    val playerID : String?,
    @Expose
    @SerializedName("matchId")
    val matchId : String?,
    @Expose
    @SerializedName("goals")
    val goals : Int?,
    @Expose
    @SerializedName("assists")
    val assists : Int?,
    @Expose
    @SerializedName("saves")
    val saves : Int?
)
