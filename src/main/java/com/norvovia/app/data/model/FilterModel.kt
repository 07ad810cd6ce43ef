/*
 * Holds a set of search filter criteria that Gson can read and write as JSON, using the
 * SerializedName keys, and that can be passed between Android components as a Parcelable. The two
 * Transient fields keep local custom-location state out of Gson's JSON. resetModel changes this
 * same instance rather than returning a new one, so every holder of the reference sees the reset.
 */
package com.norvovia.app.data.model

import android.os.Parcelable
import com.norvovia.app.common.constant.AppConstants
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class FilterModel(
    @Expose
    @SerializedName("filtered")
    var filtered: Boolean = false,
    @Expose
    @SerializedName("topOrganizer")
    var topOrganizer: Boolean? = null,

    @Expose
    @SerializedName("distance")
    var distance: Int = 20,

    /*Play settings*/
    @Expose
    @SerializedName("minAge")
    var minAge: Int? = null,
    @Expose
    @SerializedName("maxAge")
    var maxAge: Int? = null,
    @Expose
    @SerializedName("latitude")
    var latitude: String = AppConstants.CURRENT_LATITUDE_DOUBLE.toString(),
    @Expose
    @SerializedName("longitude")
    var longitude: String = AppConstants.CURRENT_LONGITUDE_DOUBLE.toString(),
    @Expose
    @SerializedName("intensity")
    var intensity: ArrayList<String>? = null,
    @Expose
    @SerializedName("prices")
    var prices: ArrayList<String>? = null,
    @Expose
    @SerializedName("genders")
    var genders: ArrayList<String>? = null,
    @Expose
    @SerializedName("fieldTypes")
    var fieldTypes: ArrayList<String>? = null,
    @Expose
    @SerializedName("weekDays")
    var weekDays: ArrayList<Int>? = null,
    @Expose
    @SerializedName("period")
    var period: ArrayList<String>? = null,

    @Transient
    var usingCustomLocation: Boolean = false,

    @Transient
    var customLocationName: String = ""

) : Parcelable {
    /**
     * Leaves usingCustomLocation and customLocationName as they are, while latitude and longitude
     * go back to the constants.
     */
    fun resetModel() {

        filtered = false
        // Set to false here, while the constructor default is null.
        topOrganizer = false
        distance = 20

        minAge = null
        maxAge = null
        intensity = null
        prices = null
        genders = null
        fieldTypes = null
        weekDays = null
        period = null
        latitude = AppConstants.CURRENT_LATITUDE_DOUBLE.toString()
        longitude = AppConstants.CURRENT_LONGITUDE_DOUBLE.toString()

    }


}
