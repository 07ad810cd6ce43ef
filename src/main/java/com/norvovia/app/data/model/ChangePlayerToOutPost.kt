/*
 * Gson request body naming a user to refuse, with a manual flag and an optional object ID.
 */
package com.norvovia.app.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The JSON key is refuseUserId with a lower-case d, unlike the ID spelling in the other request
 * bodies.
 */
class ChangePlayerToOutPost(@Expose
                            @SerializedName("refuseUserId")
                            val refuseUserId: String, @Expose
                            @SerializedName("isManual")
                            val isManual: Boolean, @Expose
                            @SerializedName("objectID")
                            val objectID: String?)
