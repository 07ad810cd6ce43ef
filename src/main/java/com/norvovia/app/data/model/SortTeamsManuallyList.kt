/*
 * Parcelable pairing of a player ID with a destination team; both are required and immutable.
 */
package com.norvovia.app.data.model

import android.annotation.SuppressLint
import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class SortTeamsManuallyList (
  val playerID: String,
  val destinationTeam: String
): Parcelable
