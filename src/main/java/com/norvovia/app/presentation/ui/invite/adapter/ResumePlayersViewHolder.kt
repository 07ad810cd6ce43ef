/*
 * Holds a row's profile card, found by id on first access and then cached. It is null if the item
 * view or the card is missing.
 */
package com.norvovia.app.presentation.ui.invite.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import com.norvovia.app.R
import com.norvovia.app.common.ui.widgets.PlayerProfileCard

class ResumePlayersViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
    val  profileCard: PlayerProfileCard? by lazy {
        itemView?.findViewById<PlayerProfileCard>(R.id.profileCard)
    }
}
