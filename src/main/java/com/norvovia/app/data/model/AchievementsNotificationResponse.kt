/*
 * Carries an achievement notification; every field has a non-null default.
 */
package com.norvovia.app.data.model

data class AchievementsNotificationResponse (val XPMin: Int = 0, val name: String = "", val icon: String = "",
                                             val description: String = "", val Level: Int = 0)
