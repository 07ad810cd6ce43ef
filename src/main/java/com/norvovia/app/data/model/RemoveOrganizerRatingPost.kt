/*
 * Carries an organizer ID and an optional match ID; @SerializedName fixes their JSON keys for
 * Gson.
 */
package com.norvovia.app.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RemoveOrganizerRatingPost(
    @SerializedName("organizerID")
    @Expose
    val organizerID: String?,

    @SerializedName("matchID")
    @Expose
    val matchID: String? = null
)
