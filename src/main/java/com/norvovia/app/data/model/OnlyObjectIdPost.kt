/*
 * Same shape as ObjectIDPost, but objectID is non-null, so every caller must supply a value.
 */
package com.norvovia.app.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OnlyObjectIdPost(@Expose @SerializedName("objectID") val objectID: String)
