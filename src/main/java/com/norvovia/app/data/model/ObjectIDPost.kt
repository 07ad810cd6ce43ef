/*
 * Wraps a single nullable objectID, which Gson writes under the key objectID.
 */
package com.norvovia.app.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ObjectIDPost(@Expose @SerializedName("objectID") val objectID: String?)
