/*
 * Achievement categories with id, error flag and message, all null by default.
 */
package com.norvovia.app.data.model

data class ListOfAchievementsModel(
  val categories: List<CategoriesItem?>? = null,
  val id: String? = null,
  val error: Boolean? = null,
  val message: String? = null
)
