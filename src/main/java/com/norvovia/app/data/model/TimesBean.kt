/*
 * Holds start and finish time strings, a closed flag and a weekday number; @Parcelize generates
 * the Parcelable code.
 */
package com.norvovia.app.data.model

import android.annotation.SuppressLint
import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
@SuppressLint("ParcelCreator")
data class TimesBean(
	val finishTime: String? = null,
	val isClosed: Boolean? = null,
	val weekday: Int? = null,
	val startTime: String? = null
) : Parcelable
