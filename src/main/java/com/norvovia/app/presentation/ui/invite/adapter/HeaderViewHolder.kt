/*
 * Caches the views of a header row: a title, a nested players RecyclerView, and a paid label with
 * its guideline. Each is looked up once, on first use, and stays null if the layout lacks that ID.
 */
package com.norvovia.app.presentation.ui.invite.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.norvovia.app.R

class HeaderViewHolder(itemView: View?): RecyclerView.ViewHolder(itemView) {
    val header: TextView? by lazy {
        itemView?.findViewById(R.id.header) as TextView?
    }
    val playersList: RecyclerView? by lazy {
        itemView?.findViewById(R.id.playersList) as RecyclerView?
    }
    val paidLabel: TextView? by lazy {
        itemView?.findViewById(R.id.paidLabel) as TextView?
    }
    val paidGuideline: View? by lazy {
        itemView?.findViewById(R.id.paidGuideline)
    }
}
