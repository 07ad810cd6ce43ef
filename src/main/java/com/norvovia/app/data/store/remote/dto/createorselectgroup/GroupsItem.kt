/*
 * Describes one entry in the groups list of GetExistingGroupsWithoutMatchDTO: player count,
 * picture hash, groupID, referral code, name and hasRecurrent flag.
 */
package com.norvovia.app.data.store.remote.dto.createorselectgroup

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Each SerializedName pins the JSON key, so renaming a property keeps the wire format, and a
 * missing numberOfPlayers stays null rather than zero.
 */
data class GroupsItem(
    @Expose
    @SerializedName("numberOfPlayers")
    val numberOfPlayers: Int? = null,

    @Expose
    @SerializedName("pictureHash")
    val pictureHash: String? = null,

    @Expose
    @SerializedName("groupID")
    val groupID: String? = null,

    @Expose
    @SerializedName("referralCode")
    val referralCode: String? = null,

    @Expose
    @SerializedName("name")
    val name: String? = null,

    @Expose
    @SerializedName("hasRecurrent")
    val hasRecurrent: Boolean? = null
)
