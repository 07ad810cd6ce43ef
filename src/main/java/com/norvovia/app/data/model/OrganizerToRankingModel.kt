/*
 * Holds an error flag, a message and one person's id, name, nullable level, position and picture
 * hash.
 */
package com.norvovia.app.data.model

data class OrganizerToRankingModel(
    val isError: Boolean = false,
    val message: String? = null,
    val id: String? = null,
    val fullName: String? = null,
    val level: Int? = null,
    val position: String? = null,
    val pictureHash: String? = null
)
