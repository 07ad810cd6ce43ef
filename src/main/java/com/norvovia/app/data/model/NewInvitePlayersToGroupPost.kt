/*
 * Gson-annotated holder pairing a list of player ID strings and a list of ManualPlayerModel
 * entries with one group ID.
 */
package com.norvovia.app.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class NewInvitePlayersToGroupPost(@Expose @SerializedName("playersId") val playersId: ArrayList<String>?,
                          @Expose @SerializedName("fakeAccountPlayers") val fakeAccountPlayers: ArrayList<ManualPlayerModel>?,
                          @Expose @SerializedName("groupId") val groupId: String?)
