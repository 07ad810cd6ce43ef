/*
 * Carries a reply: a required error flag plus optional id, message and simpleData.
 */
package com.norvovia.app.data.model

import android.annotation.SuppressLint
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class GenericResponse(
    val id: String? = null,
    val error: Boolean,
    val message: String? = null,
    @Expose
    @SerializedName("simpleData")
    val simpleData: String? = null
) : Parcelable
