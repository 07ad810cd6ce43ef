/*
 * Holds the child views of one player row for a RecyclerView adapter, looking each view up by id
 * on first access and keeping it for later rebinds.
 */
package com.norvovia.app.presentation.ui.sortteams.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.norvovia.app.R
import com.norvovia.app.common.ui.widgets.ProfileHeader

class PlayerItemViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
    /**
     * Each view is found only once, on first read; if the row layout lacks the id, the property
     * stays null.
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

    val playerOverall: TextView? by lazy {
        itemView?.findViewById<TextView>(R.id.playerOverall)
    }

    val selectedTeam: Button? by lazy {
        itemView?.findViewById<Button>(R.id.selectedTeam)
    }
}
