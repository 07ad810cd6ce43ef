/*
 * Parcelable response to a confirmation-code request, carrying an email, an ID, a required error
 * flag and an optional message.
 */
package com.norvovia.app.data.model

import android.annotation.SuppressLint
import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class ConfirmationCodeResponse(
    val email: String? = null,
    val id: String? = null,
    val error: Boolean,
    val message: String? = null
): Parcelable
