/*
 * Parcelable entry for a user without a rank: picture hash, nickname, id and position, all
 * nullable strings that default to null.
 */
package com.norvovia.app.data.model

import android.annotation.SuppressLint
import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class UsersNotRankedItem(
    val pictureHash: String? = null,
    val nickname: String? = null,
    val id: String? = null,
    val position: String? = null
) : Parcelable
