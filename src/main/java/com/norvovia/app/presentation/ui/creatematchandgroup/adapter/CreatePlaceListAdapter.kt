/*
 * Shows autocomplete place predictions in a RecyclerView and passes taps to a listener. setList
 * replaces the backing list and redraws every row. Each row is inflated once and bound from the
 * prediction's primary and secondary text. Its click handler reads the current list at tap time,
 * not at creation.
 */
package com.norvovia.app.presentation.ui.creatematchandgroup.adapter

import android.content.Context
import android.graphics.Typeface
import android.support.v7.widget.RecyclerView
import android.text.style.StyleSpan
import android.view.ViewGroup
import com.norvovia.app.R
import com.norvovia.app.common.extension.inflate
import com.google.android.libraries.places.api.model.AutocompletePrediction

class CreatePlaceListAdapter(private val context: Context, private val createPlaceAdapterListener: CreatePlaceAdapterListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
  
  /**
   * Typed as Any, but every entry is cast to AutocompletePrediction on bind and on click, so an
   * entry of any other type throws ClassCastException.
   */
  private var list: List<Any> = emptyList()
  
  private fun bindItemViewHolder(viewHolder: RecyclerView.ViewHolder, item: AutocompletePrediction) {
    with(viewHolder as CreatePlaceViewHolder) {
      // The bold style goes on the parts of the text the prediction marks as matched; a null view
      // is skipped.
      placeTitle?.text = item.getPrimaryText(StyleSpan(Typeface.BOLD))
      placeAddress?.text = item.getSecondaryText(StyleSpan(Typeface.BOLD))
    }
  }
  
  override fun getItemCount(): Int = list.size
  
  override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
    bindItemViewHolder(viewHolder, list[position] as AutocompletePrediction)
  }
  
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val holder = CreatePlaceViewHolder(parent.inflate(R.layout.list_item_location_places))
    holder.itemView.setOnClickListener {
      // The position is resolved per tap because the holder is reused for other rows. NO_POSITION
      // during a pending layout, or an index past a list that has since shrunk, is ignored.
      val position = holder.adapterPosition
      if (position != RecyclerView.NO_POSITION && position < list.size) {
        createPlaceAdapterListener.onLocationClicked((list[position] as AutocompletePrediction))
      }
    }
    return holder
  }
  
  fun clearList() {
    list = emptyList()
    notifyDataSetChanged()
  }
  
  /**
   * The caller's list is kept by reference, not copied, and all rows are redrawn without item
   * animations.
   */
  fun setList(placeList: List<Any>) {
    list = placeList
    notifyDataSetChanged()
  }
}
