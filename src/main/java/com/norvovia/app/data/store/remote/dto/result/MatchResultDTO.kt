/*
 * Holds a reply parsed by Gson that lists players as ResultPlayersDTO entries for an id, along
 * with error and message fields.
 */
package com.norvovia.app.data.store.remote.dto.result

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class MatchResultDTO(

	@field:Expose
	@field:SerializedName("players")
	val players: List<ResultPlayersDTO>? = null,

	@field:Expose
	@field:SerializedName("id")
	val id: String? = null,

	@field:Expose
	@field:SerializedName("error")
	val error: Boolean? = null,

	@field:Expose
	@field:SerializedName("message")
	val message: String? = null
)
