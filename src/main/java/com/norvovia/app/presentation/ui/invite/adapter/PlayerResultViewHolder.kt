/*
 * Holds the views of a player result row, each found by ID through lazy on first access and then
 * cached. All are nullable, like the view passed in. position_2 reads the view with ID
 * positionText.
 */
package com.norvovia.app.presentation.ui.invite.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.norvovia.app.R
import com.norvovia.app.common.ui.widgets.ProfileHeader

class PlayerResultViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {

    val profileHeader: ProfileHeader? by lazy {
        itemView?.findViewById<ProfileHeader>(R.id.profileHeader)
    }

    val playerNickname: TextView? by lazy {
        itemView?.findViewById<TextView>(R.id.playerNickname)
    }

    val playerName: TextView? by lazy {
        itemView?.findViewById<TextView>(R.id.playerName)
    }

    val value: TextView? by lazy {
        itemView?.findViewById<TextView>(R.id.value)
    }

    val position_2: TextView? by lazy {
        itemView?.findViewById<TextView>(R.id.positionText)
    }

}
