/*
 * Immutable organizer profile whose fields all default to null, so a partly filled instance can
 * still be built.
 */
package com.norvovia.app.data.model

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the parcel code, so the lint warning about a missing CREATOR is suppressed.
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class Organizer(
    val pictureHash: String? = null,
    val level: Int? = null,
    val nickname: String? = null,
    val fullName: String? = null,
    val id : String? = null,
    val stars: Float? = null,
    val position: String? = null
): Parcelable
