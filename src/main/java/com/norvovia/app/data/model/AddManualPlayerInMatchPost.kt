/*
 * Carries a match ID, a waiting-list flag and manually added players, annotated for Gson
 * serialization.
 */
package com.norvovia.app.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class AddManualPlayerInMatchPost(@field:Expose
                                                @field:SerializedName("matchId")
                                                val matchId: String, @field:Expose
                                                @field:SerializedName("waitingList")
                                                val addOnlyToList: Boolean,
                                                @field:Expose
                                                @field:SerializedName("manualUsers")
                                                val fakeUsers: ArrayList<ManualPlayerModel>)
