/*
 * Holds a reply with the same JSON keys as MatchResultDTO, except that players are typed as
 * ResultPlayersItem.
 */
package com.norvovia.app.data.store.remote.dto.result

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Any property may be null, so callers must check each one before using it.
 */
data class ResultDTO(

	@field:Expose
	@field:SerializedName("players")
	val players: List<ResultPlayersItem>? = null,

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
