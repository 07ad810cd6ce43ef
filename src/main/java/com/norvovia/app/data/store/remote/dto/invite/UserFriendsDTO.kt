/*
 * Response model holding group members, their count, friend entries and id, error and message
 * fields; any field absent from the JSON stays null.
 */
package com.norvovia.app.data.store.remote.dto.invite

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UserFriendsDTO(
    @SerializedName("groupMembers")
    @Expose
    val groupMembers: List<GroupMembersItem>? = null,
    val id: String? = null,
    val error: Boolean? = null,
    val message: String? = null,
    @SerializedName("countGroupMembers")
    @Expose
    val countGroupMembers: Int? = null,
    val friends: List<FriendsItem>? = null

)
