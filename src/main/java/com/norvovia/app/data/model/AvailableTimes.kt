/*
 * One time slot's date, start and finish times, price and promotion flag.
 */
package com.norvovia.app.data.model

data class AvailableTimes(

		val date: String? = null,

		val isPromotional: Boolean? = null,

		val finishTime: String? = null,

		val price: Double? = null,

		val startTime: String? = null
)
