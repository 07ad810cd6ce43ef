/*
 * Parcelable match response with nullable players, id and message; only error has no default and
 * must be passed on construction.
 */
package com.norvovia.app.data.model

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class PlayersTrackMatch(
    val players: List<PlayerTrackMatch?>? = null,

    val id: String? = null,

    val error: Boolean,

    val message: String? = null
) : Parcelable
