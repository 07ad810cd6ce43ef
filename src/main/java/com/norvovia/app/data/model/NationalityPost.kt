/*
 * Holds three nullable string IDs, each defaulting to null; as a plain class it compares by
 * reference, not by value.
 */
package com.norvovia.app.data.model

class NationalityPost(
    val nationalityID: String? = null,

    val userID: String? = null,

    val objectID: String? = null
)
