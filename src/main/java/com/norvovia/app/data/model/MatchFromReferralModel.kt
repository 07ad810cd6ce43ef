package com.norvovia.app.data.model

/**
 * The match a referral code points at (Matches/MatchFromReferral).
 */
data class MatchFromReferralModel(
    val matchID: String? = null,
    val name: String? = null,
    val date: String? = null,
    val matchDay: String? = null,
    val startTime: String? = null,
    val finishTime: String? = null,
    val spots: Int = 0,
    val reviews: Int = 0,
    val stars: Float = 0f,
    val pictureHash: String? = null,
    val fieldType: String? = null
)
