/*
 * Carries a star rating for the user named by userVotedID in a match.
 */
package com.norvovia.app.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Fields map to JSON keys through SerializedName and may be null.
 */
class PlayerRanking(
    @Expose @SerializedName("matchID") val matchID: String?,
    @Expose @SerializedName("userVotedID") val userVotedID: String?,
    @Expose @SerializedName("stars") val stars: Float?
)
