/*
 * Holds a player's stats for one match. Goals, assists, saves, full name and id are required;
 * every other field is optional.
 */
package com.norvovia.app.data.model

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the CREATOR, so lint's missing-creator warning is suppressed here.
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class PlayerTrackMatch(
	val isOrganizer: Boolean? = null,
	val saves: Int,
	val assists: Int,
	val nickname: String? = null,
	val fullName: String,
	val id: String,
	val position: String? = null,
	val pictureHash: String? = null,
	val pictureFile: String? = null,
	val level: String? = null,
	val goals: Int
) : Parcelable
