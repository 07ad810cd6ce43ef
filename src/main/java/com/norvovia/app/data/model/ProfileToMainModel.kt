/*
 * Defines a value holder whose fields all default to null, so callers can build it with any subset
 * of values, and which can be written into a Bundle or Intent.
 */
package com.norvovia.app.data.model

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * The Parcelize plugin generates the Parcelable code, including CREATOR, so the lint check for a
 * missing CREATOR is suppressed. Only careerLogoIdentifier is a var, so it alone can change after
 * construction.
 */
@Parcelize
@SuppressLint("ParcelCreator")
data class ProfileToMainModel(
    val emoji: String? = null,
    val strength: Int? = null,
    val level: Int? = null,
    val careerIcon: String? = null,
    val nationalityID: String? = null,
    val fullName: String? = null,
    val cardColor: Int? = null,
    val error: Boolean? = null,
    val message: String? = null,
    val pictureHash: String? = null,
    val defense: Int? = null,
    val attack: Int? = null,
    val skill: Int? = null,
    val nickname: String? = null,
    val position: String? = null,
    val id: String? = null,
    val careerName: String? = null,
    var careerLogoIdentifier: Int? = null
) : Parcelable
