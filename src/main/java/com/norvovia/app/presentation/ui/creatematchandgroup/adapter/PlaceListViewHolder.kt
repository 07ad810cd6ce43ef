/*
 * Holds the views of one place row. Each is found by id on first read and then kept. A view is
 * null if itemView is null or the id is missing, and the adapter's safe calls then skip that view.
 */
package com.norvovia.app.presentation.ui.creatematchandgroup.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.norvovia.app.R

class PlaceListViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
    val placeTitle: TextView? by lazy { itemView?.findViewById<TextView>(R.id.placeTitle) }
    val placeAddress: TextView? by lazy { itemView?.findViewById<TextView>(R.id.placeAddress) }
    val placeDistance: TextView? by lazy { itemView?.findViewById<TextView>(R.id.placeDistance) }

}
