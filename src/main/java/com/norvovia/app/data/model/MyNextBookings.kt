/*
 * Bookings response whose error flag has no default, so every construction must pass it.
 */
package com.norvovia.app.data.model

data class MyNextBookings(
    val bookings: List<BookingsItems?>? = null,
    val error: Boolean,
    val message: String? = null
)
