/*
 * Holds the views of one selected-player row, finding each by id on first access and keeping it
 * for later binds, so adapters can set name, image or initial and hook the remove button.
 */
package com.norvovia.app.presentation.ui.invite.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.norvovia.app.R
import com.norvovia.app.common.ui.widgets.RoundedImageView

class SelectedListViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {

    /**
     * Each result is nullable: the constructor view may be null, and findViewById returns null
     * when the layout lacks the id.
     */
    val playerName by lazy {
        itemView?.findViewById<TextView>(R.id.playerName)
    }
    val playerImage by lazy {
        itemView?.findViewById<RoundedImageView>(R.id.playerImage)
    }
    val initial by lazy {
        itemView?.findViewById<TextView>(R.id.initial)
    }
    val removePlayer by lazy {
        itemView?.findViewById<ImageView>(R.id.removePlayer)
    }
}
