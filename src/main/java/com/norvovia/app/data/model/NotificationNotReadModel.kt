package com.norvovia.app.data.model

/**
 * count is the number of unread notifications.
 */
data class NotificationNotReadModel(
    val isError: Boolean = false,
    val message: String? = null,
    val count: Int = 0
)
