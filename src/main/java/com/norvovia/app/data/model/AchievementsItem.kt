/*
 * Holds one achievement's name, icon, progress and XP figures; every field is nullable and
 * defaults to null, so any may be omitted.
 */
package com.norvovia.app.data.model

data class AchievementsItem(
        val finaXP: Int? = null,
        val name: String? = null,
        val icon: String? = null,
        val actualValue: Int? = null,
        val description: String? = null,
        val progress: Int? = null,
        val id: String? = null,
        val finalValue: Int? = null,
        val got: Boolean? = null,
        val actualXP: Int? = null,
        val categoryID: String? = null,
        val points: Int? = null
)
