/*
 * Parcelable response carrying a nullable list of groups plus an id, an error flag and a message,
 * all null by default.
 */
package com.norvovia.app.data.model

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class MyGroups(

	val groups: List<GroupsItem?>? = null,
	val id: String? = null,
	val error: Boolean? = null,
	val message: String? = null
) : Parcelable
