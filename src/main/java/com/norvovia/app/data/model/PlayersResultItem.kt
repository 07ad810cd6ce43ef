/*
 * Plain holder for one player's ranking row; every field is nullable and defaults to null.
 */
package com.norvovia.app.data.model

/**
 * Data class equality compares all eleven fields.
 */
data class PlayersResultItem(
	val rankingPosition: Int? = null,
	val pictureHash: String? = null,
	val pictureFile: String? = null,
	val level: Int? = null,
	val isManual: Boolean? = null,
	val nickname: String? = null,
	val fullName: String? = null,
	val position: String? = null,
	val userId: String? = null,
	val points: Float? = null,
	val pointsDecimal: Float? = null
)
