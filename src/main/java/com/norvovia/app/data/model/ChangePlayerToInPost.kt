/*
 * Gson request body naming a user to confirm, with a manual flag and an optional object ID.
 */
package com.norvovia.app.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * isManual is a non-null Boolean, so it is always written, even when false.
 */
class ChangePlayerToInPost(@Expose
                           @SerializedName("confirmUserID")
                           val confirmUserID: String, @Expose
                           @SerializedName("isManual")
                           val isManual: Boolean, @Expose
                           @SerializedName("objectID")
                           val objectID: String?)
