/*
 * Holds one establishment's card values, each defaulted so partial data still builds.
 */
package com.norvovia.app.data.model

data class EstablishmentsItems constructor(

	val address: String? = null,
	val pictureHash: String? = null,
	val isFavorite: Boolean = false,
	val reviews: Int? = null,
	val isEasyQuadras: Boolean? = null,
	val name: String? = null,
	val id: String? = null,
	val stars: Float? = null

) {
	// Kept outside the primary constructor, so it is not part of equals, hashCode, toString or copy.
	var distance: Int? = null

	/**
	 * Takes distance between isFavorite and reviews and passes the rest to the primary
	 * constructor.
	 */
	constructor(
		address: String? = null,
		pictureHash: String? = null,
		isFavorite: Boolean = false,
		distance: Int? = null,
		reviews: Int? = null,
		isEasyQuadras: Boolean? = null,
		name: String? = null,
		id: String? = null,
		stars: Float? = null
	): this( address = address,
		pictureHash = pictureHash,
		isFavorite = isFavorite,
		reviews = reviews,
		isEasyQuadras = isEasyQuadras,
		name = name,
		id = id,
		stars = stars) {
		// Runs after the primary constructor, so distance = 300 sticks; copy() would reset it to
		// null.
		this.distance = distance
	}
}
