/*
 * Holds a reply parsed by Gson that gives a viewed flag for an id, along with error and message
 * fields.
 */
package com.norvovia.app.data.store.remote.dto.result

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to null, so a key missing from the JSON stays null.
 */
data class CheckViewedDTO(

	@field:Expose
	@field:SerializedName("viewed")
	val viewed: Boolean? = null,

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
