/*
 * Parcelable response carrying a nullable list of matches with an id, an error flag and a message,
 * all defaulting to null.
 */
package com.norvovia.app.data.model

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Field order sets the positional constructor order, and here matches comes last, unlike the
 * groups responses.
 */
@Parcelize
@SuppressLint("ParcelCreator")
data class MyNextMatches(
    val id: String? = null,
    val error: Boolean? = null,
    val message: String? = null,
    val matches: List<MatchesItem?>? = null
) : Parcelable
