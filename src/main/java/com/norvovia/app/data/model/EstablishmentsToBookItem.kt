/*
 * Holds one bookable establishment's address, coordinates, distance, rating, reviews, price,
 * favorite flag and time slots.
 */
package com.norvovia.app.data.model

/**
 * Every field except isFavorite is nullable and defaults to null, so an instance can be built from
 * partial data.
 */
data class EstablishmentsToBookItem(
    val address: String? = null,
    val distance: Int? = null,
    val isEasyQuadras: Boolean? = null,
    val latitude: Double? = null,
    val best: Boolean? = null,
    val isFavorite: Boolean = false,
    val stars: Int? = null,
    val pictureHash: String? = null,
    val reviews: Int? = null,
    val price: Int? = null,
    val name: String? = null,
    val id: String? = null,
    val times: List<TimesItem>? = null,
    val longitude: Double? = null
)
