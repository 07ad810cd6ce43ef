/*
 * Carries nationality items, an id, an error flag and a message, all nullable with null defaults.
 */
package com.norvovia.app.presentation.ui.register.model

data class CountryWithTeamModel(
    val nationalities: List<NationalitiesItem>? = null,
    val id: String? = null,
    val error: Boolean? = null,
    val message: String? = null
)
