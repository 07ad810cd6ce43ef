/*
 * Parcelable wrapper for a match ID, a list of player-to-team moves and a toBench flag, all
 * nullable.
 */
package com.norvovia.app.data.model

import android.annotation.SuppressLint
import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
class SortTeamsManuallyPost (
  val matchID: String? = null,
  val items: List<SortTeamsManuallyList>? =null,
  val toBench: Boolean? = null
): Parcelable
