/*
 * Gson model of one notification entry inside a notifications response's list. Every field is
 * nullable and defaults to null, so readers must handle any key the server leaves out.
 */
package com.norvovia.app.data.store.remote.dto.siderightmenu

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The JSON keys come from SerializedName, not the property names, so isNotificationTapped and
 * isNotificationRead map to notificationTapped and notificationRead; renaming a property leaves
 * parsing unchanged while editing a key string does not.
 */
data class NotificationsDataTransferObject(

    @SerializedName("id") @Expose val id: String?=null,
    @SerializedName("createDate") @Expose val createDate: String?=null,
    @SerializedName("createTime") @Expose val createTime: String?=null,
    @SerializedName("data") @Expose val data: String?=null,
    @SerializedName("notificationTapped") @Expose val isNotificationTapped: Boolean?=null,
    @SerializedName("icon") @Expose val icon: String?=null,
    @SerializedName("iconHash") @Expose val iconHash: String?=null,
    @SerializedName("notificationText") @Expose val notificationText: String?=null,
    @SerializedName("notificationTitle") @Expose val notificationTitle: String?=null,
    @SerializedName("notificationType") @Expose val notificationType: String?=null,
    @SerializedName("notificationRead") @Expose val isNotificationRead: Boolean?=null,
    @SerializedName("seeMore") @Expose val seeMore: Boolean?=null,

    @SerializedName("name") @Expose val name: String?=null
)
