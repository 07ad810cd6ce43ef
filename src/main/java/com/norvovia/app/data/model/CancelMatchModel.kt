/*
 * Holds a match cancellation result (error flag, message, match name, reason) and is Parcelable,
 * so it can travel in an Intent or Bundle.
 */
package com.norvovia.app.data.model

import android.annotation.SuppressLint
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class CancelMatchModel(
    val id: String? = null,
    val error: Boolean,
    val message: String? = null,
    @SerializedName("matchName")
    @Expose
    val matchName: String? = null,
    val reason: String? = null
) : Parcelable
