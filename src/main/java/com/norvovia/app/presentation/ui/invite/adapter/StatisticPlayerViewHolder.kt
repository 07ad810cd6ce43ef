/*
 * Holds the views of one player statistics row: identity views (header, name, nickname, ranking
 * image) and stat text views. Each view is looked up by id lazily, once, on its first access. The
 * lookup result is cached for later binds.
 */
package com.norvovia.app.presentation.ui.invite.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.norvovia.app.R
import com.norvovia.app.common.ui.widgets.ProfileHeader

class StatisticPlayerViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {

    val profileHeader by lazy {
        itemView?.findViewById<ProfileHeader>(R.id.profileHeader)
    }
    val playerName by lazy {
        itemView?.findViewById<TextView>(R.id.playerName)
    }
    val playerNickname by lazy {
        itemView?.findViewById<TextView>(R.id.playerNickname)
    }
    val rankingRadio by lazy {
        itemView?.findViewById<ImageView>(R.id.rankingRadio)
    }
    //stats
    val goalValue  by lazy {
        // The stat values are plain TextViews; each is null when the constructor view is null or
        // the inflated layout has no matching id.
        itemView?.findViewById<TextView>(R.id.goalValue)
    }
    val assistValue  by lazy {
        itemView?.findViewById<TextView>(R.id.assistValue)
    }
    val defValue  by lazy {
        itemView?.findViewById<TextView>(R.id.defValue)
    }
}
