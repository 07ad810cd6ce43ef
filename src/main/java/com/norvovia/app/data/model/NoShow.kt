/*
 * Pairs a match ID with a no-show ID; both are nullable and neither has a default.
 */
package com.norvovia.app.data.model

class NoShow(val matchID:String?,val noShowId:String?)
