/*
 * Holds the details of one match as a value object that can be passed between Android components
 * inside a Parcel. Every property has a default, so any subset can be supplied; most default to
 * null, while matchID and referralCode default to an empty string and spots and finishTimeMinutes
 * to zero.
 */
package com.norvovia.app.data.model

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcel writing and reading code from the constructor properties, so a
 * newly added property is carried too; the lint suppression covers the CREATOR the plugin
 * supplies.
 */
@Parcelize
@SuppressLint("ParcelCreator")
data class MatchDetails(
    val date: String? = null,
    val rankingComplete: Boolean? = null,
    var gender: String? = null,
    var matchType: String? = null,
    var latitude: Double? = null,
    val privacy: String? = null,
    val myState: String? = null,
    val error: Boolean? = null,
    val confirmed: Boolean? = null,
    val bookingID: String? = null,
    val organizerScore: Int? = null,
    val matchStatus: Int? = null,
    val organizerId: String? = null,
    var price: Double? = null,
    val referralCode: String = "",
    val organizerName: String? = null,
    val pictureHashOrganizer: String? = null,
    val startTime: String? = null,
    val pendingChatMessages: Int? = null,
    val descriptionMatch: String? = null,
    var longitude: Double? = null,
    val finishTime: String? = null,
    val finishTimeMinutes: Int = 0,
    var address: String? = null,
    val matchLevel: Int? = null,
    val matchDay: String? = null,
    val isRecurrent: Boolean? = null,
    val groupID: String? = null,
    var placeID: String? = null,
    val organizerReviews: Int? = null,
    var playersLevel: List<Int?>? = null,
    val rankingStepOne: Boolean? = null,
    val message: String? = null,
    var priceMonthly: Double? = null,
    val pictureHashMatch: String? = null,
    val isOrganizer: Boolean? = null,
    val phone: String? = null,
    var name: String? = null,
    var spots: Int = 0,
    val cancelled: Boolean? = null,
    var placeName: String? = null,
    var hideToNoShowPlayers: Boolean? = null,
    var fieldType: String? = null,
    val matchID: String = "",
    val isManualApproval: Boolean? = null
): Parcelable
