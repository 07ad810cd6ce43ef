/*
 * Holds one contact row's views, each found by id on first access and then reused for later binds.
 * All are nullable because itemView may be null.
 */
package com.norvovia.app.presentation.ui.invite.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.norvovia.app.R
import de.hdodenhof.circleimageview.CircleImageView

class ContactsListViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {


    val playerName by lazy { itemView?.findViewById<TextView>(R.id.playerName) }
    val playerNumber by lazy { itemView?.findViewById<TextView>(R.id.playerNumber) }
    val initial by lazy { itemView?.findViewById<TextView>(R.id.initial) }
    val AlphabeticInitial by lazy { itemView?.findViewById<TextView>(R.id.AlphabeticInitial) }
    val playerImage by lazy { itemView?.findViewById<CircleImageView>(R.id.playerImage) }
}
