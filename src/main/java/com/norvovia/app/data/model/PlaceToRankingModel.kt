package com.norvovia.app.data.model

/**
 * The place of a match, to be rated after it. distance is in metres.
 */
data class PlaceToRankingModel(
    val isError: Boolean = false,
    val message: String? = null,
    val id: String? = null,
    val name: String? = null,
    val address: String? = null,
    val distance: Int? = null,
    val stars: Float? = null,
    val pictureHash: String? = null
)
