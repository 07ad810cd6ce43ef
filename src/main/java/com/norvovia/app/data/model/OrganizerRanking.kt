/*
 * Carries one organizer review for a match, with a positive or negative verdict and free text, for
 * Gson.
 */
package com.norvovia.app.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Each field is written under the JSON key named in its SerializedName, and Expose keeps it when
 * Gson excludes unexposed fields.
 */
class OrganizerRanking(
    @Expose @SerializedName("matchID") val matchID: String?,
    @Expose @SerializedName("organizerID") val organizerID: String?,
    @Expose @SerializedName("positive") val positive: Boolean?,
    @Expose @SerializedName("review") val review: String?
)
