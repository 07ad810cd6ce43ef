/*
 * Pairs a match description with an objectID; Gson maps each to the key given in its
 * SerializedName annotation.
 */
package com.norvovia.app.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ChangeMatchDescriptionPost(
    @SerializedName("descriptionMatch")
    @Expose
    val descriptionMatch: String?,
    @SerializedName("objectID")
    @Expose
    val objectID: String?
)
