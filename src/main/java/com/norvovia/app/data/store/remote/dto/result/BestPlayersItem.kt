/*
 * Holds one entry of a best-players list in a result response; Gson reads it from JSON through
 * each field's SerializedName key, and it is Parcelable so it can be written to a Parcel.
 */
package com.norvovia.app.data.store.remote.dto.result

import android.annotation.SuppressLint

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

import android.os.Parcelable

/**
 * Parcelize generates writeToParcel and the CREATOR from the constructor properties, which the
 * lint rule silenced by SuppressLint does not see. Every field is nullable with a null default, so
 * a missing stat reads as null, not 0.
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class BestPlayersItem(

    @field:SerializedName("pictureFile")
    @field:Expose
    val pictureFile: String? = null,

    @field:SerializedName("level")
    @field:Expose
    val level: Int? = null,

    @field:SerializedName("fullName")
    @field:Expose
    val fullName: String? = null,

    @field:SerializedName("bestType")
    @field:Expose
    val bestType: String? = null,

    @field:SerializedName("pictureHash")
    @field:Expose
    val pictureHash: String? = null,

    @field:SerializedName("saves")
    @field:Expose
    val saves: Int? = null,

    @field:SerializedName("reviews")
    @field:Expose
    val reviews: Int? = null,

    @field:SerializedName("assists")
    @field:Expose
    val assists: Int? = null,

    @field:SerializedName("scoreAverage")
    @field:Expose
    val scoreAverage: Double? = null,

    @field:SerializedName("nickname")
    @field:Expose
    val nickname: String? = null,

    @field:SerializedName("id")
    @field:Expose
    val id: String? = null,

    @field:SerializedName("position")
    @field:Expose
    val position: String? = null,

    @field:SerializedName("goals")
    @field:Expose
    val goals: Int? = null
) : Parcelable
