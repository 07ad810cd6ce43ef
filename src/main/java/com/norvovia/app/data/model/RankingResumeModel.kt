/*
 * Carries a ranking summary between Android components; every field is nullable and defaults to
 * null, so partial data is accepted.
 */
package com.norvovia.app.data.model

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class RankingResumeModel(

    val nicknamesNoShow: MutableList<String?>? = null,

    val organizer: Organizer? = null,

    val numberPlayersRated: Int? = null,

    val bestPlayers: MutableList<BestPlayersItem?>? = null,

    val numberNoShow: Int? = null,

    val numberReviews: Int? = null,

    val id: String? = null,

    val error: Boolean? = null,

    val message: String? = null,

    val usersNotRanked: List<UsersNotRankedItem?>? = null
) : Parcelable
