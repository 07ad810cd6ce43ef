/*
 * Lists establishments, entries possibly null, with a required error flag and message.
 */
package com.norvovia.app.data.model

data class EstablishmentCard(

    val establishments: List<EstablishmentsItems?>? = null,
    val error: Boolean,
    val message: String? = null)
