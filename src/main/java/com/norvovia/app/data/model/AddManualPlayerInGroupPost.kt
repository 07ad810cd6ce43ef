/*
 * Carries a group ID and a list of manually added players, annotated for Gson serialization.
 */
package com.norvovia.app.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * The fakeUsers property goes out under the JSON key manualUsers.
 */
class AddManualPlayerInGroupPost(@field:Expose
                                                @field:SerializedName("groupId")
                                                val groupId: String, @field:Expose
                                                @field:SerializedName("manualUsers")
                                                val fakeUsers: ArrayList<ManualPlayerModel>)
