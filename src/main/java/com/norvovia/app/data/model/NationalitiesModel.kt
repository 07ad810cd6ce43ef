/*
 * Nullable holder for a list of nationality items with an id, an error flag and a message; every
 * field defaults to null.
 */
package com.norvovia.app.data.model

data class NationalitiesModel(

	val nationalities: List<NationalitiesItem>? = null,

	val id: String? = null,

	val error: Boolean? = null,

	val message: String? = null
)
