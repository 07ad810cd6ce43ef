/*
 * Gson request body carrying a nullable integer state and a match ID; Gson leaves out null fields
 * unless serializeNulls is set.
 */
package com.norvovia.app.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ChangePlayerStatePost(@Expose
                            @SerializedName("state")
                            val state: Int?, @Expose
                            @SerializedName("matchId")
                            val matchId: String?)
