/*
 * Carries a reason, a recurrent flag and an objectID; all are nullable but have no defaults, so
 * each must be passed explicitly.
 */
package com.norvovia.app.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CancelMatchPost(
    @SerializedName("reason")
    @Expose
    val reason: String?,
    @SerializedName("recurrent")
    @Expose
    val recurrent: Boolean?,
    @SerializedName("objectID")
    @Expose
    val objectID: String?
)
