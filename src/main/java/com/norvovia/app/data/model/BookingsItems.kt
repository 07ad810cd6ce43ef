/*
 * Holds one booking's details as a data class; every field is nullable and defaults to null, so an
 * instance can be built with any subset of them, including none.
 */
package com.norvovia.app.data.model

data class BookingsItems(
	val date : String? = null,
	val finishTime : String? = null,
	val establishmentName : String? = null,
	val placeID : String? = null,
	val stars : Int? = null,
	val typeBooking : Int? = null,
	val bookingID : String? = null,
	val pictureHash : String? = null,
	val reviews : Int? = null,
	val distance : Int? = null,
	val price : Double? = null,
	val startTime : String? = null,
	val placeName : String? = null,
	val establishmentID : String? = null,
	val fieldID : String? = null
)
