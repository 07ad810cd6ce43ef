/*
 * Holds a search string and an optional position used to ask for the top ten places.
 */
package com.norvovia.app.data.store.remote.dto.createselectplace

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GetTop10DTO(
        var latitude: Double? = null,
        var longitude: Double? = null,
        @SerializedName("searchString")
        @Expose
        var searchString: String? = null
)
