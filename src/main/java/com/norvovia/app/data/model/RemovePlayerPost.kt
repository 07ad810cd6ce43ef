/*
 * Pairs a user ID with an object ID; both default to null.
 */
package com.norvovia.app.data.model

class RemovePlayerPost(
    val userID: String? = null,
    val objectID: String? = null
)
