/*
 * Holds a map position as latitude/longitude strings, several string and integer lists, two
 * boolean flags, an age range and a distance, all in one immutable object for Gson to serialize.
 * Each JSON key comes from @SerializedName, not from the Kotlin name. The values are set only
 * through the constructor and read through the getters below.
 */
package com.norvovia.app.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class SuggestionPost(
    @field:Expose
    @field:SerializedName("latitude")
    private val latitude: String,
    @field:Expose
    @field:SerializedName("longitude")
    private val longitude: String,
    @field:Expose
    @field:SerializedName("intensity")
    private val intensity: ArrayList<String>,
    @field:Expose
    @field:SerializedName("prices")
    private val prices: ArrayList<String>,
    @field:Expose
    @field:SerializedName("genders")
    private val genders: ArrayList<String>,
    @field:Expose
    @field:SerializedName("fieldTypes")
    private val fieldTypes: ArrayList<String>,
    @field:Expose
    @field:SerializedName("weekDays")
    private val weekDays: ArrayList<Int>,
    @field:Expose
    @field:SerializedName("period")
    private val period: ArrayList<String>,
    @field:Expose
    @field:SerializedName("topOrganizer")
    private val topOrganizer: Boolean,
    @field:Expose
    @field:SerializedName("filtered")
    private val filtered: Boolean,
    @field:Expose
    @field:SerializedName("minAge")
    private val minAge: Int,
    @field:Expose
    @field:SerializedName("maxAge")
    private val maxAge: Int,
    @field:Expose
    @field:SerializedName("distance")
    private val distance: Int
) {

    /**
     * The properties are private, so Kotlin generates no getters; these functions give read access
     * without clashing with generated JVM getter names.
     */
    fun getDistance() = distance

    fun getFieldTypes() = fieldTypes

    fun getFiltered() = filtered

    fun getGenders() = genders

    fun getIntensity() = intensity

    fun getLatitude() = latitude

    fun getLongitude() = longitude

    fun getMaxAge() = maxAge

    fun getMinAge() = minAge

    fun getPeriod() = period

    fun getPrices() = prices

    fun getTopOrganizer() = topOrganizer

    fun getWeekDays() = weekDays
}
