/*
 * Holds the nullable bookingAvailable and bookingAdQuadrasAvailable flags, plus error (false by
 * default) and an optional message.
 */
package com.norvovia.app.data.model

data class VerifyBookingAvailableModel(
    val bookingAvailable: Boolean? = null,
    val error: Boolean = false,
    val message:String? = null,
    val bookingAdQuadrasAvailable: Boolean? = null
)
