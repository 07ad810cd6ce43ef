/*
 * Holds one rating row's views, each looked up by ID on first access and then cached by lazy; a
 * view is null when itemView is null or the layout lacks that ID, so the adapter reaches them
 * through safe calls.
 */
package com.norvovia.app.presentation.ui.invite.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.norvovia.app.R

class RatingViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
    val ratingNickname: TextView? by lazy { itemView?.findViewById<TextView>(R.id.ratingNickname) }
    val ratingDate: TextView? by lazy { itemView?.findViewById<TextView>(R.id.ratingDate) }
    val ratingDescription: TextView? by lazy { itemView?.findViewById<TextView>(R.id.ratingDescription) }
    val ratingMatchName: TextView? by lazy { itemView?.findViewById<TextView>(R.id.ratingMatchName) }
    val ratingIcon: ImageView? by lazy { itemView?.findViewById<ImageView>(R.id.ratingIcon) }
    val removeRating: TextView? by lazy { itemView?.findViewById<TextView>(R.id.removeRating) }
}
