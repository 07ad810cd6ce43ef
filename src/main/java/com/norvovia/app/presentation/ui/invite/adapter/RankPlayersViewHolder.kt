/*
 * Caches the views of one rank-players row: the profile card, the keep-ranking title, background
 * and counter, and a completed check, each found by id on first access. The adapter toggles their
 * visibility per item, so all are nullable and used with safe calls.
 */
package com.norvovia.app.presentation.ui.invite.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.norvovia.app.R
import com.norvovia.app.common.ui.widgets.PlayerProfileCard

class RankPlayersViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {

    val profileCard: PlayerProfileCard? by lazy {
        itemView?.findViewById<PlayerProfileCard>(R.id.playerProfileCard)
    }

    val keepRankingTitle: TextView? by lazy {
        itemView?.findViewById<TextView>(R.id.keepRankingTitle)
    }

    val ratingCount: TextView? by lazy {
        itemView?.findViewById<TextView>(R.id.ratingCount)
    }

    val keepRankingBackground: ImageView? by lazy {
        itemView?.findViewById<ImageView>(R.id.keepRankingBackground)
    }

    val rankCompletedCheck: ImageView? by lazy {
        itemView?.findViewById<ImageView>(R.id.rankCompletedCheck)
    }
}
