/*
 * Carries one player's stats, identity, picture hash and best-of category, with every field
 * defaulting to null.
 */
package com.norvovia.app.data.model

import android.annotation.SuppressLint
import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class BestPlayersItem(

		val pictureHash: String? = null,

		val saves: Int? = null,

		val reviews: Int? = null,

		val level: Int? = null,

		val assists: Int? = null,

		val scoreAverage: Float? = null,

		val nickname: String? = null,

		val fullName: String? = null,

		val id: String? = null,

		val position: String? = null,

		val bestType: String? = null,

		val goals: Int? = null
):Parcelable
