/*
 * Holds one place row, looking up its title, root and address views lazily on first access.
 */
package com.norvovia.app.presentation.ui.creatematchandgroup.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.norvovia.app.R

class CreatePlaceViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
  /**
   * Each lookup runs once and is then cached; a missing id or a null itemView gives null, which
   * callers skip with safe calls.
   */
  val placeTitle: TextView? by lazy { itemView?.findViewById<TextView>(R.id.placeTitle) }
  val placeRoot: LinearLayout? by lazy { itemView?.findViewById<LinearLayout>(R.id.placeRoot) }
  val placeAddress: TextView? by lazy { itemView?.findViewById<TextView>(R.id.placeAddress) }
}
