/*
 * Booking price result with average and contract totals, plus an error flag and message.
 */
package com.norvovia.app.data.model

data class BookPriceModel(

	val price: Float? = null,

	val avgPrice: Float? = null,

	val id: String? = null,

	val totalContractPrice: Float? = null,

	val error: Boolean? = null,

	val message: String? = null
)
