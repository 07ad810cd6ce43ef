/*
 * Groups a category's name, ID and achievements list with two nullable counts.
 */
package com.norvovia.app.data.model

data class CategoriesItem(
	val total : Int? = null,
	val achievements : List<AchievementsItem>? = null,
	val name : String? = null,
	val totalUser : Int? = null,
	val categoryID : String? = null
)
