/*
 * Holds the views of one monthly-list row, each found by ID on first access through lazy and
 * cached after that. The lookups use the view passed in, so every property is null if that view or
 * the ID is missing, and callers reach them with safe calls.
 */
package com.norvovia.app.presentation.ui.invite.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import com.norvovia.app.R
import com.norvovia.app.common.ui.widgets.ProfileHeader

class MonthlyListViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {

    val profileHeader: ProfileHeader? by lazy {
        itemView?.findViewById<ProfileHeader>(R.id.profileHeader)
    }

    val playerNickname: TextView? by lazy {
        itemView?.findViewById<TextView>(R.id.playerNickname)
    }

    val playerName: TextView? by lazy {
        itemView?.findViewById<TextView>(R.id.playerName)
    }

    val seeMore: TextView? by lazy {
        itemView?.findViewById<TextView>(R.id.seeMore)
    }

    val loader: ProgressBar? by lazy {
        itemView?.findViewById<ProgressBar>(R.id.loader)
    }

}
