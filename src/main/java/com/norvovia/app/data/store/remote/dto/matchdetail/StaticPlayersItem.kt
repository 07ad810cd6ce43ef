/*
 * Carries one player's figures for a match; Gson reads it from JSON and it can be passed between
 * Android components as a Parcelable. Goals, assists and saves arrive as strings. intGoals,
 * intAssists and intSaves have no Gson annotations and start at 0.
 */
package com.norvovia.app.data.store.remote.dto.matchdetail

import android.annotation.SuppressLint
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class StaticPlayersItem(
    @SerializedName ("saves") @Expose var saves: String? = null,
    @SerializedName ("filledTheRanking") @Expose var filledTheRanking: Boolean? = null,
    @SerializedName ("pictureFile") @Expose val pictureFile: String? = null,
    @SerializedName ("assists") @Expose var assists: String? = null,
    @SerializedName ("nickname") @Expose var nickname: String? = null,
    @SerializedName ("pictureHash") @Expose var pictureHash: String? = null,
    @SerializedName ("position") @Expose var position: String? = null,
    @SerializedName ("fullName") @Expose var fullName: String? = null,
    @SerializedName ("id") @Expose var id: String? = null,
    @SerializedName ("isNoShow") @Expose var isNoShow: Boolean = false,
    @SerializedName ("isManual") @Expose val isManual: Boolean = false,
    @SerializedName ("goals") @Expose var goals: String? = null,
    var intGoals: Int = 0,
    var intAssists: Int = 0,
    var intSaves: Int = 0): Parcelable
