/*
 * Parcelable description of one nationality as an emoji, an ID, a name and a language, each
 * optional and null by default.
 */
package com.norvovia.app.data.model

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
@SuppressLint("ParcelCreator")
data class NationalitiesItem(
    val emoji: String? = null,
    val nationalityID: String? = null,
    val name: String? = null,
    val language: String? = null
) : Parcelable
