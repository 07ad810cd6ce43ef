/*
 * Reports whether a user exists, with an id, an error flag and a message, all nullable.
 */
package com.norvovia.app.data.model

data class ExistUserModel(

    val exists: Boolean? = null,

    val id: String? = null,

    val error: Boolean? = null,

    val message: String? = null
)
