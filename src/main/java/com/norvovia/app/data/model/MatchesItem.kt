/*
 * Holds one match record as read from JSON by Gson and passed between Android components as a
 * Parcelable. The JSON keys map one-to-one onto the primary constructor, which is also the only
 * data the parcel carries. The secondary constructor adds a distance value that lives outside that
 * contract. Every field is nullable, so a record can be built from any subset of keys.
 */
package com.norvovia.app.data.model

import android.annotation.SuppressLint
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize data class MatchesItem(

	@Expose
	@SerializedName("date")
	val date: String? = null,

	@Expose
	@SerializedName("isSuggestion")
	val isSuggestion: Boolean? = null,

	@Expose
	@SerializedName("rankingComplete")
	val rankingComplete: Boolean? = null,

	@Expose
	@SerializedName("matchType")
	val matchType: String? = null,

	@Expose
	@SerializedName("privacy")
	val privacy: String? = null,

	@Expose
	@SerializedName("finishRanking")
	val finishRanking: String? = null,

	@Expose
	@SerializedName("matchStatus")
	val matchStatus: Int? = null,

	@Expose
	@SerializedName("reviews")
	val reviews: Int? = null,

	@Expose
	@SerializedName("confirmed")
	val confirmed: Int? = null,

	@Expose
	@SerializedName("referralCode")
	val referralCode: String? = null,

	@Expose
	@SerializedName("startTime")
	val startTime: String? = null,

	@Expose
	@SerializedName("state")
	val state: String? = null,

	@Expose
	@SerializedName("finishTime")
	val finishTime: String? = null,

	@Expose
	@SerializedName("address")
	val address: String? = null,

	@Expose
	@SerializedName("myProperty")
	val myProperty: String? = null,

	@Expose
	@SerializedName("matchDay")
	val matchDay: String? = null,

	@Expose
	@SerializedName("stars")
	val stars: Int? = null,

	@Expose
	@SerializedName("rankingStepOne")
	val rankingStepOne: Boolean? = null,

	@Expose
	@SerializedName("rankingStepTwo")
	val rankingStepTwo: Boolean? = null,

	@Expose
	@SerializedName("pictureHash")
	val pictureHash: String? = null,

	@Expose
	@SerializedName("isOrganizer")
	val isOrganizer: Boolean? = null,

	@Expose
	@SerializedName("name")
	val name: String? = null,

	@Expose
	@SerializedName("spots")
	val spots: Int? = null,

	@Expose
	@SerializedName("placeName")
	val placeName: String? = null,

	@Expose
	@SerializedName("fieldType")
	val fieldType: String? = null,

	@Expose
	@SerializedName("matchID")
	val matchID: String? = null,

	@Expose
	@SerializedName("cancelled")
	val cancelled: Boolean? = false,

	@Expose
	@SerializedName("matchAboutToStart")
	val matchAboutToStart: Boolean? = null,

	@Expose
	@SerializedName("timeToStart")
	val timeToStart: String? = null
): Parcelable{

	// Kept outside the primary constructor, so it is left out of equals/hashCode and the parcel
	var distance: Int? = null

	// The signature differs from the primary constructor only by distance, placed fourth, right
	// after rankingComplete. A positional call with four or more arguments therefore treats the
	// fourth as distance here. For example, MatchesItem(date = "d", distance = 5) resolves to this
	// constructor. Its result equals MatchesItem(date = "d"), since distance is outside equals.
	constructor(
			date: String? = null,
			isSuggestion: Boolean? = null,
			rankingComplete: Boolean? = null,
			distance: Int? = null,
			matchType: String? = null,
			privacy: String? = null,
			finishRanking: String? = null,
			matchStatus: Int? = null,
			reviews: Int? = null,
			confirmed: Int? = null,
			referralCode: String? = null,
			startTime: String? = null,
			state: String? = null,
			finishTime: String? = null,
			address: String? = null,
			myProperty: String? = null,
			matchDay: String? = null,
			stars: Int? = null,
			rankingStepOne: Boolean? = null,
			rankingStepTwo: Boolean? = null,
			pictureHash: String? = null,
			isOrganizer: Boolean? = null,
			name: String? = null,
			spots: Int? = null,
			placeName: String? = null,
			fieldType: String? = null,
			matchID: String? = null,
			cancelled: Boolean? = false,
			matchAboutToStart: Boolean? = null,
			timeToStart: String? = null
	):this(date,isSuggestion,rankingComplete,matchType,privacy,finishRanking,matchStatus,reviews,confirmed,
			referralCode, startTime,state,finishTime,address,myProperty,matchDay,stars,
			rankingStepOne,rankingStepTwo,pictureHash,isOrganizer,name,spots,placeName,
			fieldType,matchID,cancelled,matchAboutToStart,timeToStart){
		// This is set only after the primary constructor has run. A copy() call or a parcel round
		// trip therefore yields an item whose distance is null.
		this.distance = distance
	}
}
