/*
 * Pairs an organizerID, passed explicitly but nullable, with a matchID that defaults to null.
 */
package com.norvovia.app.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetOrganizerRatingPost(
    @Expose
    @SerializedName("organizerID")
    val organizerID: String?,
    @Expose
    @SerializedName("matchID")
    val matchID: String? = null
)
