/*
 * Caches one player row's profile header, nickname, name and organizer flag views; each is found
 * by id on first access and reused after that.
 */
package com.norvovia.app.presentation.ui.invite.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.norvovia.app.R
import com.norvovia.app.common.ui.widgets.ProfileHeader

class PlayersListViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {

    /**
     * A null itemView or an id absent from the inflated layout gives null, so callers must use
     * safe calls.
     */
    val profileHeader: ProfileHeader? by lazy {
        itemView?.findViewById<ProfileHeader>(R.id.profileHeader)
    }

    val playerNickname: TextView? by lazy {
        itemView?.findViewById<TextView>(R.id.playerNickname)
    }

    val playerName: TextView? by lazy {
        itemView?.findViewById<TextView>(R.id.playerName)
    }

    val organizerFlag: ImageView? by lazy {
        itemView?.findViewById<ImageView>(R.id.organizerFlag)
    }
}
