/*
 * Describes a player; picture, nickname, position and userId all default to null.
 */
package com.norvovia.app.data.model

data class GroupBestPlayer(

    val pictureHash: String? = null,
    val pictureFile: String? = null,
    val nickname: String? = null,
    val position: String? = null,
    val userId: String? = null
)
