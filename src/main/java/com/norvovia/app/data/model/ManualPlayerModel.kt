/*
 * Player record with JSON names set through Gson field annotations, passed between Android
 * components as a Parcelable.
 */
package com.norvovia.app.data.model

import android.annotation.SuppressLint
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class ManualPlayerModel(

    @field:SerializedName("pictureFile")
    @field:Expose
    val pictureFile: String? = null,

    @field:SerializedName("level")
    @field:Expose
    val level: Int? = null,

    @field:SerializedName("fullName")
    @field:Expose
    val fullName: String? = null,

    @field:SerializedName("position")
    @field:Expose
    val position: String? = null
):Parcelable
