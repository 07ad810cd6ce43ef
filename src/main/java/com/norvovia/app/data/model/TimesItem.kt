/*
 * One dated time slot with a price and a promotional flag, all nullable.
 */
package com.norvovia.app.data.model

data class TimesItem(
	val date: String? = null,
	val isPromotional: Boolean? = null,
	val finishTime: String? = null,
	val price: Double? = null,
	val startTime: String? = null
)
