/*
 * Player profile and score with error flag and message; all fields default to null.
 */
package com.norvovia.app.data.model

data class MVPMatch(
	val pictureHash: String? = null,
	val nickname: String? = null,
	val fullName: String? = null,
	val level: Int? = null,
	val overallScore: Int? = null,
	val id: String? = null,
	val error: Boolean? = null,
	val message: String? = null
)
