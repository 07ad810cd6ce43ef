/*
 * Gson-mapped request body carrying object, group and list identifiers plus take and skip counts,
 * each nullable and defaulting to null.
 */
package com.norvovia.app.data.store.remote.dto.invite

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GetUserFriendsDTO(
    val take: Int? = null,
    val skip: Int? = null,
    @SerializedName("objectID")
    @Expose
    val objectID: String? = null,
    @SerializedName("groupID")
    @Expose
    val groupID: String? = null,
    @SerializedName("list")
    @Expose
    val list: String? = null
)
