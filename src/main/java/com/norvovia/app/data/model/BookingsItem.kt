/*
 * Holds one booking's details as nullable properties that default to null, so any of them may be
 * absent.
 */
package com.norvovia.app.data.model

/**
 * Date, times and IDs stay as unparsed strings, and nothing here validates them.
 */
data class BookingsItem(
    val date: String? = null,

    val finishTime: String? = null,

    val establishmentName: String? = null,

    val placeID: String? = null,

    val stars: Int? = null,

    val typeBooking: Int? = null,

    val bookingID: String? = null,

    val pictureHash: String? = null,

    val reviews: Int? = null,

    val price: Double? = null,

    val startTime: String? = null,

    val placeName: String? = null,

    val establishmentID: String? = null,

    val fieldID: String? = null

)
