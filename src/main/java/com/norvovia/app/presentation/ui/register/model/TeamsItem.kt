/*
 * Describes one team by division, nationality ID, name and ID, all nullable.
 */
package com.norvovia.app.presentation.ui.register.model

data class TeamsItem(

		val division: Int? = null,

		val nationalityID: String? = null,

		val name: String? = null,

		val id: Int? = null
)
