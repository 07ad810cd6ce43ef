/*
 * Holds the data for a new place to be sent to the server and read back by Gson. Every field is
 * tagged with @Expose, so the whole object is still written when Gson is set to skip fields that
 * lack that tag. With Gson's default settings, fields left as null are not written to the JSON at
 * all.
 */
package com.norvovia.app.data.store.remote.dto.createselectplace

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every field is a nullable String, latitude and longitude included, so callers must turn
 * coordinates into text first. Because every parameter has a default, Kotlin also creates a
 * no-argument constructor, which Gson can use when reading.
 */
data class CreateNewPlaceDTO(
        @Expose
        @SerializedName("country")
        val country: String? = null,

        @Expose
        @SerializedName("zipCode")
        val zipCode: String? = null,

        @Expose
        @SerializedName("address")
        val address: String? = null,

        @Expose
        @SerializedName("city")
        val city: String? = null,

        @Expose
        @SerializedName("latitude")
        val latitude: String? = null,

        @Expose
        @SerializedName("countryCode")
        val countryCode: String? = null,

        @Expose
        @SerializedName("name")
        val name: String? = null,

        @Expose
        @SerializedName("addressNumber")
        val addressNumber: String? = null,

        @Expose
        @SerializedName("state")
        val state: String? = null,

        @Expose
        @SerializedName("subLocation")
        val subLocation: String? = null,

        @Expose
        @SerializedName("longitude")
        val longitude: String? = null
)
