package com.norvovia.app.data.model

/**
 * The fields asked of the Facebook Graph /me request, under the Graph API's own names.
 */
data class FacebookModel(
    val id: String? = null,
    val first_name: String? = null,
    val last_name: String? = null,
    val email: String? = null,
    val gender: String? = null
)
