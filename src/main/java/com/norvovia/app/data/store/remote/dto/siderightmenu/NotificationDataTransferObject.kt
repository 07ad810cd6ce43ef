/*
 * Gson model of a notifications response: an error flag, a message, two strings and the list of
 * NotificationsDataTransferObject entries.
 */
package com.norvovia.app.data.store.remote.dto.siderightmenu

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a missing key leaves an empty string, false, or a null list.
 */
data class NotificationDataTransferObject(
    @SerializedName("simpleData") @Expose val simpleData: String? ="",
    @SerializedName("id") @Expose val id: String? ="",
    @SerializedName("error") @Expose val error: Boolean?=false,
    @SerializedName("message") @Expose val message: String?="",
    @SerializedName("notifications") @Expose val notifications: List<NotificationsDataTransferObject>?=null,
)
