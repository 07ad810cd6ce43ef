/*
 * Both the friends list and each of its entries may be null.
 */
package com.norvovia.app.data.model

data class UserFriendsModel(
	val id: String? = null,
	val error: Boolean? = null,
	val message: String? = null,
	val friends: List<FriendsItem?>? = null
)
