/*
 * Parcelable request with the fields of SortTeamsPost plus maxNumberOfPlayers, each marked for
 * Gson.
 */
package com.norvovia.app.data.model

import android.annotation.SuppressLint
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * SerializedName keeps the JSON keys fixed even if properties are renamed; Expose matters only
 * when Gson excludes fields that lack it.
 */
@SuppressLint("ParcelCreator")
@Parcelize
class SortTeamsPostV2 (
  @Expose
  @SerializedName("matchID")
  val matchID: String,

  @Expose
  @SerializedName("numberOfTeams")
  val numberOfTeams: Int,

  @Expose
  @SerializedName("maxNumberOfPlayers")
  val maxNumberOfPlayers: Int,

  @Expose
  @SerializedName("byLevel")
  val byLevel: Boolean,

  @Expose
  @SerializedName("byPosition")
  val byPosition: Boolean
): Parcelable
