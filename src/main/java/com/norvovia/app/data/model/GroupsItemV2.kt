/*
 * Holds one group's summary as plain values (next match details, organizer, wallet total, best
 * player), with no behaviour of its own.
 */
package com.norvovia.app.data.model

/**
 * Every property is nullable and defaults to null, so an instance can be built with any subset of
 * them; the generated equals and hashCode cover all 22 properties.
 */
data class GroupsItemV2(
    val nextMatchDate: String? = null,
    val groupBestPlayer: GroupBestPlayer? = null,
    val groupID: String? = null,
    val numberOfPlayers: Int? = null,
    val totalWallet: Double? = null,
    val hasNextMatch: Boolean? = null,
    val hasRecurrent: Boolean? = null,
    val pictureHash: String? = null,
    val organizerID: String? = null,
    val isOrganizer: Boolean? = null,
    val organizerNickName: String? = null,
    val nextMatchTime: String? = null,
    val referralCode: String? = null,
    val name: String? = null,
    val nickname: String? = null,
    val createDate: String? = null,
    val matchID: String? = null,
    val playerStatus: String? = null,
    val nextMatchName: String? = null,
    val nextMatchFinishTime: String? = null,
    val nextMatchCancelled: Boolean? = null,
    val nextMatchStatus: Int? = null
)
