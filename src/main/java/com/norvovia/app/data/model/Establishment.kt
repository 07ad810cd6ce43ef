/*
 * Holds one establishment's details as an immutable value that Android components can pass to each
 * other in a Parcel. Every property has a default, so an instance can be built from any subset of
 * fields.
 */
package com.norvovia.app.data.model

import android.annotation.SuppressLint
import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class Establishment (
    val addressCity: String? = null,
    val address: String? = null,
    val isEasyQuadras: Boolean = false,
    val latitude: Double? = null,
    val placeId: String? = null,
    val isFavorite: Boolean = false,
    val phones: List<String>? = null,
    val stars: Int? = null,
    val error: Boolean? = null,
    val message: String? = null,
    val times: List<TimesBean>? = null,
    val pictureHash: String? = null,
    val reviews: Int? = null,
    val price: Double? = null,
    val fieldTypes: List<String>? = null,
    val name: String? = null,
    val id: String? = null,
    val facilities: List<FacilitiesBean>? = null,
    val longitude: Double? = null
) : Parcelable
