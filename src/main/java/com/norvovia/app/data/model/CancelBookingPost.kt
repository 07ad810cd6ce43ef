/*
 * Pairs a cancellation reason with a booking ID; both default to null.
 */
package com.norvovia.app.data.model

class CancelBookingPost(
    val reason: String? = null,
    val bookingId: String? = null
)
