/*
 * Holds teams of players plus an id, error flag and message, all nullable.
 */
package com.norvovia.app.data.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcelable code; any field left out defaults to null.
 */
@Parcelize
data class ConfirmedPlayersModel(
	val teams:List<ConfirmedTeamsItem>? = null,
	val id:String? = null,
	val error:Boolean? = null,
	val message:String? = null
):Parcelable
