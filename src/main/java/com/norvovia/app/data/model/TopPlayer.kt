/*
 * One ranked player's picture, level, name, position and rank, each nullable and defaulting to
 * null.
 */
package com.norvovia.app.data.model

data class TopPlayer(
	val pictureHash: String? = null,
	val level: Int? = null,
	val pictureFile: String? = null,
	val fullName: String? = null,
	val position: String? = null,
	val rankPosition: Int? = null,
	val userID: String? = null
)
