/*
 * Pairs a match ID with a picture encoded as Base64 text, as one request body that Gson
 * serializes.
 */
package com.norvovia.app.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class EditMatchImagePost(
    @SerializedName("matchID")
    @Expose
    val matchID: String,
    @SerializedName("pictureBase64")
    @Expose
    val pictureBase64: String
)
