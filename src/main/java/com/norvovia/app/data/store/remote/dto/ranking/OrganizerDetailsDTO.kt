/*
 * Carries one organizer details response as flat nullable fields mapped from JSON keys: match data
 * such as name, date, place, distance and level, the person's names, position and picture hashes,
 * plus an error flag and message.
 */
package com.norvovia.app.data.store.remote.dto.ranking

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so any key missing from the JSON stays null and callers must check
 * each value, even the numeric distance and level.
 */
data class OrganizerDetailsDTO (

    @Expose
    @SerializedName("date") val date: String? = null,
    @Expose
    @SerializedName("distance") val distance: Int? = null,
    @Expose
    @SerializedName("level") val level: Int? = null,
    @Expose
    @SerializedName("matchName") val matchName: String? = null,
    @Expose
    @SerializedName("fullName") val fullName: String? = null,
    @Expose
    @SerializedName("error") val error: Boolean? = null,
    @Expose
    @SerializedName("message") val message: String? = null,
    @Expose
    @SerializedName("pictureHash") val pictureHash: String? = null,
    @Expose
    @SerializedName("nickname") val nickname: String? = null,
    @Expose
    @SerializedName("matchPictureHash") val matchPictureHash: String? = null,
    @Expose
    @SerializedName("position") val position: String? = null,
    @Expose
    @SerializedName("id") val id: String? = null,
    @Expose
    @SerializedName("placeName") val placeName: String? = null
)
