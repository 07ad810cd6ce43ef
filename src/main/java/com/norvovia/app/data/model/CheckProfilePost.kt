/*
 * Gson request body for a profile check, sending a user ID and a device string that both default
 * to null.
 */
package com.norvovia.app.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CheckProfilePost(@Expose
                       @SerializedName("userID")
                       val userID: String? = null, @Expose
                       @SerializedName("device")
                       val device: String? = null)
