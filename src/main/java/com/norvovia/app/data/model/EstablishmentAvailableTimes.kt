/*
 * Groups an id and FieldsItem entries with an error flag and message.
 */
package com.norvovia.app.data.model

data class EstablishmentAvailableTimes(
    val id: String? = null,
    val fields: List<FieldsItem>? = null,
    val error: Boolean? = null,
    val message: String? = null
) {

}
