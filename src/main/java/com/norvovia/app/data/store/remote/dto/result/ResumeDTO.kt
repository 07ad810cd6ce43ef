/*
 * Holds a match summary that Gson decodes from JSON: an error flag and message, no-show and review
 * counts, the organizer, and lists of best and unranked players. It is Parcelable, so it can be
 * passed between Android components.
 */
package com.norvovia.app.data.store.remote.dto.result

import android.annotation.SuppressLint
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Every property defaults to null, so any key missing from the JSON stays null. The lists may also
 * hold null elements, so callers must check both the list and each item.
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class ResumeDTO(

        @Expose
        @SerializedName("nicknamesNoShow")
        val nicknamesNoShow: List<String?>? = null,

        @Expose
        @SerializedName("organizer")
        val organizer: OrganizerItem? = null,

        @Expose
        @SerializedName("numberPlayersRated")
        val numberPlayersRated: Int? = null,

        @Expose
        @SerializedName("bestPlayers")
        val bestPlayers: List<BestPlayersItem?>? = null,

        @Expose
        @SerializedName("numberNoShow")
        val numberNoShow: Int? = null,

        @Expose
        @SerializedName("numberReviews")
        val numberReviews: Int? = null,

        @Expose
        @SerializedName("id")
        val id: String? = null,

        @Expose
        @SerializedName("error")
        val error: Boolean? = null,

        @Expose
        @SerializedName("message")
        val message: String? = null,

        @Expose
        @SerializedName("matchName")
        val matchName: String? = null,

        @Expose
        @SerializedName("usersNotRanked")
        val usersNotRanked: List<UsersNotRankedItem?>? = null
) : Parcelable
