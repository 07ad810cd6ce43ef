/*
 * Gson request body for fetching notifications, carrying skip, take, onlyChat and optional user
 * and object IDs.
 */
package com.norvovia.app.data.store.remote.dto.siderightmenu

import com.google.gson.annotations.SerializedName

/**
 * Gson omits null fields by default, so unset IDs are left out.
 */
class UserNotificationsDataTransferObject(
    @SerializedName("skip") val skip: Int?,
    @SerializedName("take") val take: Int?,
    @SerializedName("onlyChat") val onlyChat: Boolean?,
    @SerializedName("userID") val userID: String?=null,
    @SerializedName("objectID") val objectID: String?=null
)
