/*
 * Carries one group's details as a Parcelable; id and createDate are required, and all other
 * fields default to null.
 */
package com.norvovia.app.data.model

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize supplies the creator, so the missing-creator lint warning is silenced.
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class GroupDetailModel(
    var hasrecurrent:Boolean?=null, var pictureHash: String?=null, val isOrganizer: Boolean?=null,
    val referralCode: String?=null, val numberOfPlayers: Int?=null, var name: String?=null,
    val id: String, val error: Boolean?=null,
    val message: String?=null, val createDate: String
) : Parcelable
