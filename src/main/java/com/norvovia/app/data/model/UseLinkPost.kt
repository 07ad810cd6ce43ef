/*
 * Pairs a user ID with an object ID; as a plain class, equality is by reference.
 */
package com.norvovia.app.data.model

class UseLinkPost(
    val userID: String? = null,
    val objectID: String? = null
)
