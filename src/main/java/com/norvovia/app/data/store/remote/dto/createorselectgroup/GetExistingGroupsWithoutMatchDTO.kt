/*
 * Maps a JSON reply holding a list of GroupsItem entries plus id, error and message fields through
 * Gson.
 */
package com.norvovia.app.data.store.remote.dto.createorselectgroup

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * All fields are nullable, so callers must null-check both groups and error before using them.
 */
data class GetExistingGroupsWithoutMatchDTO(
    @Expose
    @SerializedName("groups")
    val groups: List<GroupsItem>? = null,

    @Expose
    @SerializedName("id")
    val id: String? = null,

    @Expose
    @SerializedName("error")
    val error: Boolean? = null,

    @Expose
    @SerializedName("message")
    val message: String? = null
)
