/*
 * Parcelable ranking response: nullable player entries, an error flag and a message.
 */
package com.norvovia.app.data.model

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the CREATOR this lint check expects.
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class PlayersRankingComplete(
    val players: List<PlayerRankingComplete?>? = null,

    val error: Boolean? = null,

    val message: String? = null
) : Parcelable
