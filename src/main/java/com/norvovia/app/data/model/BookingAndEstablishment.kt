/*
 * Groups nullable establishment and booking lists with an error flag and a message.
 */
package com.norvovia.app.data.model

data class BookingAndEstablishment(

    val establishments: List<EstablishmentsItems>? = null,

    val bookings: List<BookingsItems>? = null,

    val error: Boolean? = null,

    val message: String? = null
)
