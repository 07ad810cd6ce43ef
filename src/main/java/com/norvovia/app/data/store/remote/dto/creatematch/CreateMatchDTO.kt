/*
 * Carries the values for creating a match as a mutable, Parcelable data class that Gson maps to
 * JSON keys spelled like each property. Every property is nullable and defaults to null, so an
 * instance can start empty and be filled in one field at a time. Under Gson's default settings,
 * properties still null are left out of the serialized JSON.
 */
package com.norvovia.app.data.store.remote.dto.creatematch

import android.annotation.SuppressLint
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class CreateMatchDTO(

    @field:SerializedName("date")
    @field:Expose
    var date: String? = null,
    @field:SerializedName("finishTimeMinutes")
    @field:Expose
    var finishTimeMinutes: Int? = null,
    @field:SerializedName("gender")
    @field:Expose
    var gender: String? = null,
    @field:SerializedName("matchType")
    @field:Expose
    var matchType: String? = null,
    @field:SerializedName("hideToNoShowPlayers")
    @field:Expose
    var hideToNoShowPlayers: Boolean? = null,
    @field:SerializedName("groupID")
    @field:Expose
    var groupID: String? = null,
    @field:SerializedName("placeID")
    @field:Expose
    var placeID: String? = null,
    @field:SerializedName("privacy")
    @field:Expose
    var privacy: String? = null,
    @field:SerializedName("recurrentDate")
    @field:Expose
    var recurrentDate: String? = null,
    @field:SerializedName("bookingID")
    @field:Expose
    var bookingID: String? = null,
    @field:SerializedName("priceMonthly")
    @field:Expose
    var priceMonthly: Int? = null,
    @field:SerializedName("intensity")
    @field:Expose
    var intensity: String? = null,
    @field:SerializedName("maxAge")
    @field:Expose
    var maxAge: Int? = null,
    @field:SerializedName("price")
    @field:Expose
    var price: Int? = null,
    @field:SerializedName("minAge")
    @field:Expose
    var minAge: Int? = null,
    @field:SerializedName("name")
    @field:Expose
    var name: String? = null,
    @field:SerializedName("spots")
    @field:Expose
    var spots: Int? = null,
    @field:SerializedName("organizerPhoneLocked")
    @field:Expose
    var organizerPhoneLocked: Boolean? = null,
    @field:SerializedName("startTime")
    @field:Expose
    var startTime: String? = null,
    @field:SerializedName("recurrentMatchID")
    @field:Expose
    var recurrentMatchID: String? = null,
    @field:SerializedName("fieldType")
    @field:Expose
    var fieldType: String? = null

):Parcelable
