/*
 * Holds an optional ordering key and object id, both null by default.
 */
package com.norvovia.app.data.model

class MatchResultPost (
		val orderBy:String?=null,
		val objectID:String?=null)
