/*
 * Holds an organizer's profile as Gson reads it from JSON: name, id, picture, organized-match
 * count, positive and negative review counts and a list of reviews, plus error and message fields,
 * so one shape carries either the data or a failure report.
 */
package com.norvovia.app.data.store.remote.dto.matchdetail

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to null, so Kotlin generates a no-argument constructor and any key
 * absent from the JSON stays null; callers must null-check each field and each reviews entry.
 */
data class OrganizerRatingDTO(

    @field:Expose
    @field:SerializedName("reviews")
    val reviews: List<RatingData?>? = null,

    @field:Expose
    @field:SerializedName("organizedMatches")
    val organizedMatches: Int? = null,

    @field:Expose
    @field:SerializedName("fullName")
    val fullName: String? = null,

    @field:Expose
    @field:SerializedName("id")
    val id: String? = null,

    @field:Expose
    @field:SerializedName("negativeReviews")
    val negativeReviews: Int? = null,

    @field:Expose
    @field:SerializedName("error")
    val error: Boolean? = null,

    @field:Expose
    @field:SerializedName("message")
    val message: String? = null,

    @field:Expose
    @field:SerializedName("picture")
    val picture: String? = null,

    @field:Expose
    @field:SerializedName("positiveReviews")
    val positiveReviews: Int? = null
)
