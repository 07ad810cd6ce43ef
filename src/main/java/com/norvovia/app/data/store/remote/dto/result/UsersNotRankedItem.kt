/*
 * Describes one entry of ResumeDTO.usersNotRanked, which Gson reads from JSON keys of the same
 * names.
 */
package com.norvovia.app.data.store.remote.dto.result

import android.annotation.SuppressLint
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the CREATOR, which is why the lint warning is suppressed. The position field
 * is read as a String, not a number.
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class UsersNotRankedItem(

        @Expose
        @SerializedName("pictureHash")
        val pictureHash: String? = null,

        @Expose
        @SerializedName("nickname")
        val nickname: String? = null,

        @Expose
        @SerializedName("id")
        val id: String? = null,

        @Expose
        @SerializedName("position")
        val position: String? = null
) : Parcelable
