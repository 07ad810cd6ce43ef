/*
 * Gathers the editable details of a match, such as place, time, capacity, pricing, age range and
 * privacy, into one object that Gson writes as JSON under each SerializedName key.
 */
package com.norvovia.app.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class EditMatchInformationPost(
    @SerializedName("matchId")
    @Expose
    val matchId: String?,

    @SerializedName("placeId")
    @Expose
    val placeId: String?,

    @SerializedName("name")
    @Expose
    val name: String?,

    @SerializedName("date")
    @Expose
    val date: String?,

    @SerializedName("startTime")
    @Expose
    val startTime: String?,

    @SerializedName("finishTimeMinutes")
    @Expose
    val finishTimeMinutes: Int?,

    @SerializedName("spots")
    @Expose
    val spots: Int?,

    @SerializedName("gender")
    @Expose
    val gender: String?,

    @SerializedName("hideToNoShowPlayers")
    @Expose
    val hideToNoShowPlayers: Boolean?,

    @SerializedName("price")
    @Expose
    val price: Int?,

    @SerializedName("priceMonthly")
    @Expose
    val priceMonthly: Int?,

    @SerializedName("fieldType")
    @Expose
    val fieldType: String?,

    @SerializedName("matchType")
    @Expose
    val matchType: String?,

    @SerializedName("intensity")
    @Expose
    val intensity: String?,

    @SerializedName("minAge")
    @Expose
    val minAge: Int?,

    @SerializedName("maxAge")
    @Expose
    val maxAge: Int?,

    @SerializedName("organizerPhoneLocked")
    @Expose
    val organizerPhoneLocked: Boolean?,

    @SerializedName("privacy")
    @Expose
    val privacy: String?
)
