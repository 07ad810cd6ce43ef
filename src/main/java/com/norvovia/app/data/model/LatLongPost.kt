/*
 * A latitude and longitude pair, both non-null doubles.
 */
package com.norvovia.app.data.model

data class LatLongPost(
    val latitude: Double,
    val longitude: Double
)
