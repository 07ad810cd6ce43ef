/*
 * Two nullable IDs whose JSON keys come from @SerializedName; @Expose keeps them under Gson's
 * expose-only filtering.
 */
package com.norvovia.app.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SetAdminPost(
    @Expose
    @SerializedName("playerId")
    val playerId: String?,
    @Expose
    @SerializedName("objectID")
    val objectID: String?
)
