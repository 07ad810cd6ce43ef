package com.norvovia.app.data.model

/**
 * id is the new place's id.
 */
data class CreatePlaceModel(
    val isError: Boolean = false,
    val id: String? = null,
    val message: String? = null
)
