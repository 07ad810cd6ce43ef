/*
 * One vote entry: the voted user's id and a star count, both nullable.
 */
package com.norvovia.app.data.store.remote.dto.ranking

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PlayersPost (
    @Expose
    @SerializedName("userVotedID") val userVotedID: String? = null,
    @Expose
    @SerializedName("stars") val stars: Int? = null
)
