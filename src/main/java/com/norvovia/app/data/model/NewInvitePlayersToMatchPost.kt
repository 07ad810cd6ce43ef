/*
 * Same shape as the group invite holder, but the two player lists are tied to a match ID instead.
 */
package com.norvovia.app.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Either list may be null, and Gson by default leaves null fields out of the JSON.
 */
class NewInvitePlayersToMatchPost(@Expose @SerializedName("playersId") val playersId: ArrayList<String>?,
                          @Expose @SerializedName("fakeAccountPlayers") val fakeAccountPlayers: ArrayList<ManualPlayerModel>?,
                          @Expose @SerializedName("matchId") val matchId: String?)
