/*
 * Parcelable request holding a match ID, a team count and the byLevel and byPosition flags, all
 * required.
 */
package com.norvovia.app.data.model

import android.annotation.SuppressLint
import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
class SortTeamsPost (
  val matchID: String,
  val numberOfTeams: Int,
  val byLevel: Boolean,
  val byPosition: Boolean
): Parcelable
