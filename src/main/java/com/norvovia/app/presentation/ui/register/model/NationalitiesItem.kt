/*
 * Describes one nationality entry; all five properties are nullable and default to null.
 */
package com.norvovia.app.presentation.ui.register.model

data class NationalitiesItem(
	val code: String? = null,
	val emoji: String? = null,
	val nationalityID: String? = null,
	val name: String? = null,
	val language: String? = null
)
