/*
 * Parcelable result saying whether a place takes bookings, with an optional error flag and
 * message.
 */
package com.norvovia.app.data.model

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Only bookingAvailable is required; error and message default to null.
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class PlaceAvailableServiceModel(
    val bookingAvailable: Boolean,
    val error: Boolean? = null,
    val message: String? = null
) : Parcelable
