/*
 * Carries a group's regular and one-time player lists as a Parcelable; every field defaults to
 * null, so either list may be absent.
 */
package com.norvovia.app.data.model

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class GroupPlayersKotlin(
    val usersGroup: MutableList<UserGroup>? = null,
    val id: String? = null,
    val oneTimeUsers: MutableList<UserGroup>? = null,
    val error: Boolean? = null,
    val message: String? = null
) : Parcelable
