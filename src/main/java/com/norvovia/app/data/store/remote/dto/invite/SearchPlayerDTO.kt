/*
 * Request body pairing a search text, sent under the capitalized JSON key SearchString, with an
 * object identifier and take and skip counts.
 */
package com.norvovia.app.data.store.remote.dto.invite

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SearchPlayerDTO(
    @SerializedName("SearchString")
    @Expose
    val SearchString: String? = null,
    val take: Int? = null,
    val skip: Int? = null,
    @SerializedName("objectID")
    @Expose
    val objectID: String? = null
)
