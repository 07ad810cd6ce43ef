/*
 * Carries a star rating for a place in a match, keyed for Gson.
 */
package com.norvovia.app.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * All fields are nullable, so a key missing from the JSON leaves its field null.
 */
class PlaceRanking(
    @Expose @SerializedName("matchID") val matchID: String?,
    @Expose @SerializedName("placeId") val placeId: String?,
    @Expose @SerializedName("stars") val stars: Float?
)
