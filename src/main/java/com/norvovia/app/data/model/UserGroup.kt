/*
 * A group member's profile and role, Parcelable so it can be passed between Android components;
 * only userId must be given, and isOrganizer and pictureFile can be changed later.
 */
package com.norvovia.app.data.model

import android.annotation.SuppressLint
import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the CREATOR, so the lint check for a missing one is suppressed.
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class UserGroup(
    val isPaid: Boolean? = null,
    val pictureHash: String? = null,
    var isOrganizer: Boolean? = null,
    var pictureFile: String? = null,
    val level: Int? = null,
    val isManual: Boolean? = null,
    val nickname: String? = null,
    val fullName: String? = null,
    val position: String? = null,
    val userId: String
): Parcelable
