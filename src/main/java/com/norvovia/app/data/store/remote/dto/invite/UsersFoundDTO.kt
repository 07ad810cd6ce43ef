/*
 * Search response whose usersFound list uses FriendsItem entries, alongside id, error and message
 * fields, each defaulting to null.
 */
package com.norvovia.app.data.store.remote.dto.invite

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UsersFoundDTO(
    val id: String? = null,
    val error: Boolean? = null,
    val message: String? = null,
    @SerializedName("usersFound")
    @Expose
    val usersFound: List<FriendsItem>? = null
)
