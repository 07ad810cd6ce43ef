/*
 * Immutable, parcelable ranking row for one player. It pairs counts of saves, goals and assists,
 * plus an optional overall score, with a rank position for each. Identity and picture fields are
 * optional.
 */
package com.norvovia.app.data.model

import android.annotation.SuppressLint
import android.os.Parcelable
import java.math.BigDecimal
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class PlayerRankingComplete(
    val savesPosition: Int,
    val goalsPosition: Int,
    val overallScore: BigDecimal? = null,
    val overallScorePosition: Int,
    val pictureHash: String? = null,
    val isMe: Boolean? = null,
    val saves: Int,
    val level: Int,
    val assists: Int,
    val fullName: String? = null,
    val nickname: String? = null,
    val pictureFile: String? = null,
    val assistsPosition: Int,
    val id: String? = null,
    val position: String? = null,
    val goals: Int
) : Parcelable
