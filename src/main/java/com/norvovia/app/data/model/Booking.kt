/*
 * Booking holds one reservation's details, with every property nullable and defaulting to null, so
 * an instance can be built with only some fields set and filled in later through its mutable vars.
 */
package com.norvovia.app.data.model

import android.os.Parcelable
import java.util.Date
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcelable code from the constructor properties, so only these
 * properties travel in a parcel, and adding one here adds it there.
 */
@Parcelize
data class Booking(
    var date: String?=null,
    var dateFormat: Date?=null,
    var finishTime: String?=null,
    var address: String?=null,
    var fieldName: String?=null,
    var establishmentName: String?=null,
    var latitude: Double?=null,
    var placeID: String?=null,
    var error: Boolean?=null,
    var message: String?=null,
    var capacity: Int?=null,
    var billingDate: Int?=null,
    var bookingDuration: Int?=null,
    var firstBookingDate: String?=null,
    var bookingType: Int?=null,
    var price: Double?=null,
    var avgPrice: Double?=null,
    var totalContractPrice: Double?=null,
    var monthlyID: String?=null,
    var startTime: String?=null,
    var id: String?=null,
    var fieldType: String?=null,
    var matchID: String?=null,
    var longitude: Double?=null,
    var fieldID: String?=null,
    var pictureHash: String?=null,
    var establishmentID: String?=null
) : Parcelable
