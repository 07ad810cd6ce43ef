/*
 * Suggestion payload with no SerializedName, so Gson keys fields by property name.
 */
package com.norvovia.app.data.store.remote.dto.siderightmenu

data class UserSuggestionDataTransferObject(
    val message: String?,
    val pictureBase64: String?=null,
    val userID: String?=null,
    val objectID: String?=null
)
