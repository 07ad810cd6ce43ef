/*
 * Nullable holder for a list of BookingsItems with an id, an error flag and a message; all default
 * to null.
 */
package com.norvovia.app.data.model

data class NextBookingsV2(

	val id: String? = null,

	val bookings_v2: List<BookingsItems>? = null,

	val error: Boolean? = null,

	val message: String? = null
)
