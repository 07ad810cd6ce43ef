/*
 * Achievement totals and progress plus an error flag and message, each nullable and defaulting to
 * null.
 */
package com.norvovia.app.data.model

data class TotalAchievemetsModel(
	val total: Int? = null,

	val totalUser: Int? = null,

	val id: String? = null,

	val progress: Int? = null,

	val error: Boolean? = null,

	val message: String? = null
)
