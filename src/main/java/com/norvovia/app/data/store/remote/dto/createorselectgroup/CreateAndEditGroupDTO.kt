/*
 * Holds four Gson-mapped JSON fields: name, pictureBase64, matchID and groupID.
 */
package com.norvovia.app.data.store.remote.dto.createorselectgroup

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every parameter defaults to null, so a JSON key that is absent leaves its property null.
 */
data class CreateAndEditGroupDTO(
    @Expose
    @SerializedName("name")
    val name: String? = null,

    @Expose
    @SerializedName("pictureBase64")
    val pictureBase64: String? = null,

    @Expose
    @SerializedName("matchID")
    val matchID: String? = null,

    @Expose
    @SerializedName("groupID")
    val groupID: String? = null
)
