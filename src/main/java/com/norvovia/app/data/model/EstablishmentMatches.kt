package com.norvovia.app.data.model

/**
 * An establishment's matches, one list per weekday.
 */
data class EstablishmentMatches(
    val matchesSunday: List<MatchesItem> = emptyList(),
    val matchesMonday: List<MatchesItem> = emptyList(),
    val matchesTuesday: List<MatchesItem> = emptyList(),
    val matchesWednesday: List<MatchesItem> = emptyList(),
    val matchesThursday: List<MatchesItem> = emptyList(),
    val matchesFriday: List<MatchesItem> = emptyList(),
    val matchesSaturday: List<MatchesItem> = emptyList()
)
