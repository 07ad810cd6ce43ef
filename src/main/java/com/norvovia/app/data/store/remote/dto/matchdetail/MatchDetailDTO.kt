/*
 * Holds one match-detail response from the remote API as a flat, mutable record that Gson fills
 * from JSON and that Android can pass between components inside a Parcel. Gson maps each JSON key
 * named in @SerializedName onto the property beside it. Every property is nullable and defaults to
 * null. Because every constructor parameter has a default, Kotlin also emits a no-argument
 * constructor that Gson can call, so any key missing from the response stays null. Callers must
 * null-check each value before using it.
 */
package com.norvovia.app.data.store.remote.dto.matchdetail

import android.annotation.SuppressLint
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class MatchDetailDTO(

        @SerializedName("date")
        @Expose
        var date: String? = null,
        var recurrentDate: String? = null,
        @SerializedName("matchType")
        @Expose
        var matchType: String? = null,
        @SerializedName("myState")
        @Expose
        var myState: String? = null,
        @SerializedName("bookingID")
        @Expose
        var bookingID: String? = null,
        @SerializedName("organizerScore")
        @Expose
        var organizerScore: Int? = null,
        @SerializedName("matchStatus")
        @Expose
        var matchStatus: Int? = null,
        @SerializedName("organizerId")
        @Expose
        var organizerId: String? = null,
        @SerializedName("price")
        @Expose
        var price: Double? = null,
        @SerializedName("pictureHashOrganizer")
        @Expose
        var pictureHashOrganizer: String? = null,
        @SerializedName("id")
        @Expose
        var id: String? = null,
        @SerializedName("descriptionMatch")
        @Expose
        var descriptionMatch: String? = null,
        @SerializedName("longitude")
        @Expose
        var longitude: Double? = null,
        @SerializedName("finishTimeMinutes")
        @Expose
        var finishTimeMinutes: Int? = null,
        @SerializedName("finishTime")
        @Expose
        var finishTime: String? = null,
        @SerializedName("matchLevel")
        @Expose
        var matchLevel: Int? = null,
        @SerializedName("playersLevel")
        @Expose
        var playersLevel: List<Int?>? = null,
        @SerializedName("matchDay")
        @Expose
        var matchDay: String? = null,
        @SerializedName("hideToNoShowPlayers")
        @Expose
        var hideToNoShowPlayers: Boolean? = null,
        @SerializedName("groupID")
        @Expose
        var groupID: String? = null,
        @SerializedName("rankingStepOne")
        @Expose
        var rankingStepOne: Boolean? = null,
        @SerializedName("rankingStepTwo")
        @Expose
        var rankingStepTwo: Boolean? = null,
        @SerializedName("matchAboutToStart")
        @Expose
        var matchAboutToStart: Boolean? = null,
        @SerializedName("pictureHashMatch")
        @Expose
        var pictureHashMatch: String? = null,
        @SerializedName("isOrganizer")
        @Expose
        var isOrganizer: Boolean? = null,
        @SerializedName("phone")
        @Expose
        var phone: String? = null,
        @SerializedName("minAge")
        @Expose
        var minAge: Int? = null,
        @SerializedName("name")
        @Expose
        var name: String? = null,
        @SerializedName("spots")
        @Expose
        var spots: Int? = null,
        @SerializedName("organizerPhoneLocked")
        @Expose
        var organizerPhoneLocked: Boolean? = null,
        @SerializedName("cancelled")
        @Expose
        var cancelled: Boolean? = null,
        @SerializedName("fieldType")
        @Expose
        var fieldType: String? = null,
        @SerializedName("matchID")
        @Expose
        var matchID: String? = null,
        @SerializedName("isManualApproval")
        @Expose
        var isManualApproval: Boolean? = null,
        @SerializedName("rankingComplete")
        @Expose
        var rankingComplete: Boolean? = null,
        @SerializedName("finishRanking")
        @Expose
        var finishRanking: String? = null,
        @SerializedName("gender")
        @Expose
        var gender: String? = null,
        @SerializedName("latitude")
        @Expose
        var latitude: Double? = null,
        @SerializedName("privacy")
        @Expose
        var privacy: String? = null,
        @SerializedName("error")
        @Expose
        var error: Boolean? = null,
        @SerializedName("confirmed")
        @Expose
        var confirmed: Boolean? = null,
        @SerializedName("topOrganizer")
        @Expose
        var topOrganizer: Boolean? = null,
        @SerializedName("referralCode")
        @Expose
        var referralCode: String? = null,
        @SerializedName("organizerName")
        @Expose
        var organizerName: String? = null,
        @SerializedName("startTime")
        @Expose
        var startTime: String? = null,
        @SerializedName("pendingChatMessages")
        @Expose
        var pendingChatMessages: Int? = null,
        @SerializedName("invitorNickname")
        @Expose
        var invitorNickname: String? = null,
        @SerializedName("address")
        @Expose
        var address: String? = null,
        @SerializedName("isRecurrent")
        @Expose
        var isRecurrent: Boolean? = null,
        @SerializedName("placeID")
        @Expose
        var placeID: String? = null,
        @SerializedName("organizerReviews")
        @Expose
        var organizerReviews: Int? = null,
        @SerializedName("message")
        @Expose
        var message: String? = null,
        @SerializedName("timeToStart")
        @Expose
        var timeToStart: String? = null,
        @SerializedName("timeToRank")
        @Expose
        var timeToRank: String? = null,
        @SerializedName("priceMonthly")
        @Expose
        var priceMonthly: Double? = null,
        @SerializedName("intensity")
        @Expose
        var intensity: String? = null,
        @SerializedName("maxAge")
        @Expose
        var maxAge: Int? = null,
        @SerializedName("placeName")
        @Expose
        var placeName: String? = null,
        @SerializedName("confirmedPlayers")
        @Expose
        var confirmedPlayers: Int? = null) : Parcelable
