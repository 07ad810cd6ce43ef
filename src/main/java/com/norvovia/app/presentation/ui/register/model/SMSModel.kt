/*
 * Holds nullable invalid-phone and error flags and a message, all defaulting to null.
 */
package com.norvovia.app.presentation.ui.register.model

data class SMSModel(
	val invalidPhone: Boolean? = null,
	val error: Boolean? = null,
	val message: String? = null
)
