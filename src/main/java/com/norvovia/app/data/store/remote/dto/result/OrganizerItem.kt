/*
 * Describes one organizer profile that Gson reads from JSON. It is Parcelable, so it can be passed
 * in a Bundle or Intent between Android components.
 */
package com.norvovia.app.data.store.remote.dto.result

import android.annotation.SuppressLint
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class OrganizerItem(

	@field:Expose
	@field:SerializedName("pictureHash")
	val pictureHash: String? = null,

	@field:Expose
	@field:SerializedName("level")
	val level: Int? = null,

	@field:Expose
	@field:SerializedName("nickname")
	val nickname: String? = null,

	@field:Expose
	@field:SerializedName("fullName")
	val fullName: String? = null,

	@field:Expose
	@field:SerializedName("id")
	val id: String? = null,

	@field:Expose
	@field:SerializedName("stars")
	val stars: Int? = null,

	@field:Expose
	@field:SerializedName("position")
	val position: String? = null
): Parcelable
