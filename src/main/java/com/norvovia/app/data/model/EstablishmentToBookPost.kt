/*
 * Plain class, not data class, so equality is by identity; holds booking request values.
 */
package com.norvovia.app.data.model

class EstablishmentToBookPost (

    val startTime: String,

    val duration: Int,

    val date: String,

    val isRecurrent: Boolean,

    val isFeatured: Boolean,

    val latitude: Double,

    val longitude: Double,
)
