/*
 * Describes one facility by icon, description and id, each nullable and defaulting to null.
 */
package com.norvovia.app.data.model

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class FacilitiesBean(
    val icon: String? = null,
    val description: String? = null,
    val id: String? = null
):Parcelable
