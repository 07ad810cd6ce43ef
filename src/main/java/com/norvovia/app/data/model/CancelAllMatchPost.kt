/*
 * Pairs a reason with an objectID, each mapped by Gson to a key equal to its name.
 */
package com.norvovia.app.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CancelAllMatchPost(
    @SerializedName("reason")
    @Expose
    val reason: String?,
    @SerializedName("objectID")
    @Expose
    val objectID: String?
)
