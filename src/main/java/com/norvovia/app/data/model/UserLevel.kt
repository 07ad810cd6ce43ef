/*
 * Parcelable holder for a user's XP bounds, total, level and progress, or an error flag with a
 * message.
 */
package com.norvovia.app.data.model

import android.annotation.SuppressLint
import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class UserLevel(
    val startXP: Int? = null,
    val endXP: Int? = null,
    val totalXP: Int? = null,
    val level: Int? = null,
    val progress: Int? = null,
    val error: Boolean? = null,

    val message: String? = null

) : Parcelable
