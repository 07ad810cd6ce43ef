/*
 * Pairs an object ID with a type string; both may be null.
 */
package com.norvovia.app.data.model

class RegisterAnalyticEstablishmentPost (
    val objectID: String?,
    val type: String?
)
