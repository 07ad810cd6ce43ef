/*
 * Holds one rating entry parsed from JSON by Gson: who wrote it, for which match, the review text
 * and whether it is positive.
 */
package com.norvovia.app.data.store.remote.dto.matchdetail

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so a missing JSON key leaves it null, and
 * positive and mine can be true, false or absent.
 */
data class RatingData (
    @SerializedName ("date") @Expose val date: String? = null,
    @SerializedName ("mine") @Expose val mine: Boolean? = null,
    @SerializedName ("matchName") @Expose val matchName: String? = null,
    @SerializedName ("review") @Expose val review: String? = null,
    @SerializedName ("nickname") @Expose val nickname: String? = null,
    @SerializedName ("positive") @Expose val positive: Boolean? = null,
    @SerializedName ("userID") @Expose val userID: String? = null,
    @SerializedName ("matchID") @Expose val matchID: String? = null
)
