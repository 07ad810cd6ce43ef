/*
 * Holds a type, user ID and object ID, each defaulting to null.
 */
package com.norvovia.app.data.model

class SaveLinkPost(
    val type: String? = null,
    val userID : String? = null,
    val objectID : String? = null
)
