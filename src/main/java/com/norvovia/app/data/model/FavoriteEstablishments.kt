/*
 * Holds favorite items, an error flag and a message of type Any, all nullable.
 */
package com.norvovia.app.data.model

data class FavoriteEstablishments(

	val favorites: List<FavoritesItem>? = null,

	val error: Boolean? = null,

	val message: Any? = null
)
