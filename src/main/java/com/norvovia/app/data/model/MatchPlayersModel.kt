/*
 * Describes one player in a match; every field is nullable with a default, and @Parcelize
 * generates the Parcelable code so it can be passed between Android components.
 */
package com.norvovia.app.data.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class MatchPlayersModel(
        val pictureFile: String? = "",
        val level: Int? = 0,
        val phone: String? = null,
        val isManual: Boolean? = false,
        val haveNoShow: Boolean? = false,
        val fullName: String? = "",
        val team: String? = "A",
        val userId: String? = "",
        var isPaid: Boolean? = false,
        val pictureHash: String? = "",
        val nickname: String? = "",
        var isManager: Boolean? = false,
        val position: String? = "",
        val inGroup: Boolean? = false,
        val noShowCount: Int? = 0
) : Parcelable
