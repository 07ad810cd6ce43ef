/*
 * Holds a reason, a recurrent flag and an object ID; @Expose keeps each field when Gson serializes
 * only exposed fields.
 */
package com.norvovia.app.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ReportMatchPost(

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
