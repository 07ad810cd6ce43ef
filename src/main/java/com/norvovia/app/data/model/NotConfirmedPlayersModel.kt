/*
 * Nullable holder for three MatchPlayersModel lists (invited, outside, pending) plus an id, an
 * error flag and a message.
 */
package com.norvovia.app.data.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class NotConfirmedPlayersModel(

	val playersInvited: List<MatchPlayersModel>? = null,

	val id: String? = null,

	val error: Boolean? = null,

	val message: String? = null,

	val playersOutside: List<MatchPlayersModel>? = null,

	val playersPending: List<MatchPlayersModel>? = null
) : Parcelable
