/*
 * Caches the views of one player row for a RecyclerView adapter, looking each one up by id on
 * first read. Each property is nullable: it is null when the view passed in is null or the row's
 * layout lacks that id.
 */
package com.norvovia.app.presentation.ui.invite.adapter

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SwitchCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.norvovia.app.R
import com.norvovia.app.common.ui.widgets.ProfileHeader

class PlayerViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {

    /**
     * The lazy lookup runs once, on the first read, so rebinding a recycled holder reuses the view
     * it found.
     */
    val profileHeader by lazy { itemView?.findViewById<ProfileHeader>(R.id.profileHeader) }

    val playerNickname by lazy { itemView?.findViewById<TextView>(R.id.playerNickname) }

    val playerName by lazy { itemView?.findViewById<TextView>(R.id.playerName) }

    val paidStatus by lazy { itemView?.findViewById<SwitchCompat>(R.id.paidStatus) }

    val openSettings by lazy { itemView?.findViewById<ImageView>(R.id.openSettings) }

    val switchTeam by lazy { itemView?.findViewById<ImageView>(R.id.switchTeam) }

    val emptyState by lazy { itemView?.findViewById<TextView>(R.id.emptyState) }

}
