/*
 * Holds one favorite entry's details; every property is nullable and defaults to null.
 */
package com.norvovia.app.data.model

data class FavoritesItem(
	val address: String? = null,
	val pictureHash: String? = null,
	val distance: Int? = null,
	val reviews: Int? = null,
	val isEasyQuadras: Boolean? = null,
	val name: String? = null,
	val id: String? = null,
	val stars: Int? = null
)
