/*
 * Groups bookable establishments with an id, an error flag and a message, all nullable.
 */
package com.norvovia.app.data.model

data class EstablishmentsToBookNear(
    val establishments: List<EstablishmentsToBookItem>? = null,
    val id: String? = null,
    val error: Boolean? = null,
    val message: String? = null
)
