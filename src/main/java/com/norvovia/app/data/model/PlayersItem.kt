/*
 * Parcelable player entry in which every field is nullable and defaults to null, so an instance
 * can be built from partial data.
 */
package com.norvovia.app.data.model

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class PlayersItem(
		val isOrganizer: Boolean? = null,
		val pictureHash: String? = null,
		var saves: Int? = null,
		var assists: Int? = null,
		val pictureFile: String? = null,
		val level: Int? = null,
		val isManual: Boolean? = null,
		val nickname: String? = null,
		val fullName: String? = null,
		val id: String? = null,
		val position: String? = null,
		val team: String? = null,
		var goals: Int? = null
) : Parcelable
