package com.norvovia.app.data.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * players may be null.
 */
@Parcelize
data class ConfirmedTeamsItem(
	val players:List<MatchPlayersModel>? = null,
	val team:String? = null
):Parcelable
