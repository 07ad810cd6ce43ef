/*
 * Holds a single immutable objectID string.
 */
package com.norvovia.app.data.model

class FinishMatchPost(val objectID: String)
