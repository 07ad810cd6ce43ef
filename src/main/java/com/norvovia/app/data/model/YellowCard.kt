package com.norvovia.app.data.model

/**
 * How many times a player got a yellow card for one reason.
 */
data class YellowCard(
    val reason: String? = null,
    val quantity: Int = 0
)
