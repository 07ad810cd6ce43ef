/*
 * Holds an optional team list with an optional error flag and message.
 */
package com.norvovia.app.presentation.ui.register.model

data class TeamsByCountryModel(

		val teams: List<TeamsItem>? = null,

		val error: Boolean? = null,

		val message: String? = null
)
