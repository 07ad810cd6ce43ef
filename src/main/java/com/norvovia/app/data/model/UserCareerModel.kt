/*
 * Career XP and progress, all nullable; message is typed Any?, so it accepts a value of any type.
 */
package com.norvovia.app.data.model

data class UserCareerModel(
	val progress: Int? = null,

	val finalXP: Int? = null,

	val error: Boolean? = null,

	val message: Any? = null,

	val actualXP: Int? = null,

	val nextCareer: String? = null
)
