/*
 * Parcelable player record; every field defaults to null, and only selectedTeam can change after
 * construction.
 */
package com.norvovia.app.data.model

import android.annotation.SuppressLint
import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * Reassigning selectedTeam alters the equals and hashCode results of this data class.
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class SortTeamPlayer (
  val pictureHash: String? = null,
  val userId: String? = null,
  val fullName: String? = null,
  val pictureFile: String? = null,
  val position: String? = null,
  val level: Int? = null,
  val nickname: String? = null,
  var selectedTeam: Int? = null
): Parcelable
