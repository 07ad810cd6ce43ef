package com.norvovia.app.data.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Both players and each entry in it may be null; consumers must skip null entries.
 */
@Parcelize
data class ConfirmedTeamsItem(
	val players:List<MatchPlayersModel?>? = null,
	val team:String? = null
):Parcelable
