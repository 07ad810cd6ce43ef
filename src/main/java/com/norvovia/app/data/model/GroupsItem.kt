/*
 * Holds one group's fields in a Parcelable data class, so a group can travel between Android
 * components inside a Parcel.
 */
package com.norvovia.app.data.model

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Only groupID and createDate must be given; every other field defaults to null.
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class GroupsItem(
        var hasRecurrent: Boolean? = null,
        var isOrganizer: Boolean? = null,
        var groupID: String,
        var name: String? = null,
        var createDate: String,
        var pictureHash: String? = null
) : Parcelable
