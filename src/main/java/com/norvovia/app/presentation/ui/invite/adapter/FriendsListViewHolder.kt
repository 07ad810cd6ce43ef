/*
 * Holds the views of one friend row. Each view is found by ID on first access and then cached by a
 * lazy delegate, so later binds skip the lookup. Every reference is nullable, and callers use safe
 * calls, so an ID missing from the inflated layout turns that update into a no-op.
 */
package com.norvovia.app.presentation.ui.invite.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.norvovia.app.R
import com.norvovia.app.common.ui.widgets.ProfileHeader

class FriendsListViewHolder(itemView: View?): RecyclerView.ViewHolder(itemView) {

    val profileHeader: ProfileHeader? by lazy {
        itemView?.findViewById(R.id.profileHeader) as ProfileHeader?
    }

    val playerNickname: TextView? by lazy {
        itemView?.findViewById(R.id.playerNickname) as TextView?
    }

    val playerName: TextView? by lazy {
        itemView?.findViewById(R.id.playerName) as TextView?
    }

    val playerAlreadyInvited: TextView? by lazy {
        itemView?.findViewById(R.id.playerAlreadyInvited) as TextView?
    }

    val checked: ImageView? by lazy {
        itemView?.findViewById(R.id.checked) as ImageView?
    }
}
