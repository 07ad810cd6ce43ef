/*
 * Carries a user's profile, nationality and supported-team details plus an error flag and message,
 * all nullable with null defaults so any subset can be supplied.
 */
package com.norvovia.app.presentation.ui.register.model

/**
 * supportedTeamID is the only Int identifier; id, nationalityID and teamCountryID are strings.
 */
data class GetUserDataModel(
	val birthday: String? = null,
	val lastName: String? = null,
	val gender: String? = null,
	val nationalityID: String? = null,
	val nacionalityEmoji: String? = null,
	val nationalityName: String? = null,
	val acceptTerms: Boolean? = null,
	val fullName: String? = null,
	val error: Boolean? = null,
	val message: String? = null,
	val firstName: String? = null,
	val pictureHash: String? = null,
	val phone: String? = null,
	val supportedTeamID: Int? = null,
	val teamName: String? = null,
	val teamCountryEmoji: String? = null,
	val teamCountryID: String? = null,
	val nickname: String? = null,
	val position: String? = null,
	val id: String? = null,
	val email: String? = null
)
