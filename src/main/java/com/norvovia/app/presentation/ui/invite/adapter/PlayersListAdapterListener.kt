/*
 * Lets a players list report which user's image was tapped.
 */
package com.norvovia.app.presentation.ui.invite.adapter

interface PlayersListAdapterListener {
    fun onImageClick(userID: String)
}
