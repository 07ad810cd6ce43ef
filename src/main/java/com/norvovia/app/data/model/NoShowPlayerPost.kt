/*
 * Gson-annotated holder for a player ID and an object ID, both nullable and required as
 * constructor arguments.
 */
package com.norvovia.app.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class NoShowPlayerPost(@SerializedName("playerID") @Expose val playerID: String?,
                       @SerializedName("objectID") @Expose val objectID: String?)
