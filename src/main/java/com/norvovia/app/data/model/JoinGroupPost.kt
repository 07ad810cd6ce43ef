/*
 * Wraps a single objectID, which may be null.
 */
package com.norvovia.app.data.model

class JoinGroupPost (val objectID: String?)
