/*
 * Callbacks for name clicks and rating removal, each given a nullable id.
 */
package com.norvovia.app.presentation.ui.invite.adapter

interface RatingAdapterListener {
    fun onNameClicked(userID: String?)
    fun onRemoveRatingClicked(ratingId: String?)
}
