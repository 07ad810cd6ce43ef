/*
 * Describes one field and its times; every property defaults to null.
 */
package com.norvovia.app.data.model

data class FieldsItem(
	val times: List<AvailableTimes>? = null,
	val name: String? = null,
	val fieldType: String? = null,
	val fieldId: String? = null,
	val capacity: Int? = null
)
