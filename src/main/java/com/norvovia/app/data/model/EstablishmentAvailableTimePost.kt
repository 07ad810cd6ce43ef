/*
 * Carries the values of an available-time request for one establishment.
 */
package com.norvovia.app.data.model

/**
 * Only establishmentId must be given; the other values default to null.
 */
class EstablishmentAvailableTimePost(
    val startTime: String? = null, val duration: Int? = null,
    val establishmentId: String, val date: String? = null,
    val isRecurrent: Boolean? = null
)
