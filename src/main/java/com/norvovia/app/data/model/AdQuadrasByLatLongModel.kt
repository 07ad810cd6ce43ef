/*
 * Pairs a nullable establishment list with an error flag defaulting to false.
 */
package com.norvovia.app.data.model

data class AdQuadrasByLatLongModel(
    val establishments: List<EstablishmentsItems?>? = null,
    val id: String? = null,
    val error: Boolean = false,
    val message: String? = null
)
