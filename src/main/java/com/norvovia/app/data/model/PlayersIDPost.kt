/*
 * Request body that pairs a list of player ids with a nullable objectID, which Gson serializes
 * under the annotated keys.
 */
package com.norvovia.app.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class PlayersIDPost(
		@Expose
		@SerializedName(value = "playersId")
		val playersId: ArrayList<String>,

		@Expose
		@SerializedName(value = "objectID")
		val objectID: String?
)
