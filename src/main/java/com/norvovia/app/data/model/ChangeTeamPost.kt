/*
 * Gson request body that moves a player within a match to a destination team; all three values are
 * non-null strings.
 */
package com.norvovia.app.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ChangeTeamPost(@Expose
                     @SerializedName("matchID")
                     val matchID: String, @Expose
                     @SerializedName("playerID")
                     val playerID: String, @Expose
                     @SerializedName("destinationTeam")
                     val destinationTeam: String)
