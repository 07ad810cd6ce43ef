/*
 * Booking confirmation body with no Gson annotations, so its property names serve as the JSON
 * keys.
 */
package com.norvovia.app.data.model

/**
 * billingDate is the only non-null field and defaults to "5"; acessCode keeps its spelling as a
 * key.
 */
class ConfirmBookingPost(val date: String? = null,
                         val startTime: String? = null,
                         val phone: String? = null,
                         val duration: Int? = null,
                         val bookingType: Int? = null,
                         val acessCode: String? = null,
                         val billingDate: String = "5",
                         val objectID:String? = null)
