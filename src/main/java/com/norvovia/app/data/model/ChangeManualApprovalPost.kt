/*
 * Pairs a nullable manualApproval flag with an objectID; both are constructor arguments without
 * defaults, so each must be passed.
 */
package com.norvovia.app.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ChangeManualApprovalPost(
    @SerializedName("manualApproval")
    @Expose
    val manualApproval: Boolean?,
    @SerializedName("objectID")
    @Expose
    val objectID: String?
)
