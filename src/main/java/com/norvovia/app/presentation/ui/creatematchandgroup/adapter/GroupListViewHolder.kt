/*
 * Holds the views of one group row for a RecyclerView. Each child view is looked up by id the
 * first time it is read, and the lazy delegate then keeps that result.
 */
package com.norvovia.app.presentation.ui.creatematchandgroup.adapter

import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.norvovia.app.R
import com.norvovia.app.common.ui.widgets.RoundedImageView

class GroupListViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
    /**
     * Each property is null when itemView is null or the layout has no view with that id. Once
     * read, it stays at that value.
     */
    val groupImage: RoundedImageView? by lazy { itemView?.findViewById<RoundedImageView>(R.id.groupImage) }
    val groupName: TextView? by lazy { itemView?.findViewById<TextView>(R.id.groupName) }
    val groupMembers: TextView? by lazy { itemView?.findViewById<TextView>(R.id.groupMembers) }
    val arrow: ImageView? by lazy { itemView?.findViewById<ImageView>(R.id.arrow) }
    val root: ConstraintLayout? by lazy { itemView?.findViewById<ConstraintLayout>(R.id.root) }

}
