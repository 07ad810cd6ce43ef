/*
 * Plain holder of a date, user ID and object ID, all nullable strings and not Parcelable.
 */
package com.norvovia.app.data.model

class StatsPost(
  val date: String? = null,
  val userID: String? = null,
  val objectID: String? = null
)
