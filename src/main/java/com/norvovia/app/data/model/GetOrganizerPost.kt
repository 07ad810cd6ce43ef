/*
 * Holds latitude, longitude and an optional matchID; SerializedName fixes each JSON key to its
 * property name.
 */
package com.norvovia.app.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetOrganizerPost(
    @Expose
    @SerializedName("latitude")
    val latitude: String?,
    @Expose
    @SerializedName("longitude")
    val longitude: String?,
    @Expose
    @SerializedName("matchID")
    val matchID: String? = null)
