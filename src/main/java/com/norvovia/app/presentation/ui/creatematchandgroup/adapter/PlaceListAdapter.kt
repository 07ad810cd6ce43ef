/*
 * Shows places in a RecyclerView. setList and clearList replace the whole backing list and redraw
 * every row. onCreateViewHolder inflates a row and sends its clicks to the listener, and
 * onBindViewHolder fills in the row's title, address and distance. Items are stored as Any and
 * cast to Top10Places.PlacesBean when bound and when clicked, so any other type in the list throws
 * a ClassCastException.
 */
package com.norvovia.app.presentation.ui.creatematchandgroup.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.norvovia.app.R
import com.norvovia.app.common.extension.inflate
import com.norvovia.app.data.model.Top10Places

class PlaceListAdapter(private val context: Context, private val placeListAdapterListener: PlaceListAdapterListener)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var list: List<Any> = emptyList()

    private fun bindItemViewHolder(viewHolder: RecyclerView.ViewHolder, results: Top10Places.PlacesBean) {
        (viewHolder as PlaceListViewHolder).apply {
            placeTitle?.text = results.name

            // Only non-empty parts are joined. For example, "Main St", "North", "Pune" and an
            // empty state give "Main St – North\nPune". An empty address with a sub-location
            // starts the text with " – ".
            var address = ""
            if (!results.address.isNullOrEmpty()) {
                address = results.address
            }
            if (!results.subLocation.isNullOrEmpty()) {
                address += " – ${results.subLocation}"
            }
            if (!results.city.isNullOrEmpty()) {
                address += "\n${results.city}"
            }
            if (!results.state.isNullOrEmpty()) {
                address += " – ${results.state}"
            }
            placeAddress?.text = address

            val distance = results.distance.toDouble()

            // Distances under 1000 are shown in metres and larger ones in kilometres. Whole
            // numbers drop the decimals, for example 250 → "250 m" and 2000 → "2 km", while 1500 →
            // "1.5 km". String.format uses the default locale, so the decimal separator can vary.
            placeDistance?.text = when{
                distance < 1000 -> if ((distance % 1)!=0.0) String.format("%.1f", distance)+" m" else "${distance.toInt()} m"
                else -> {
                    val distanceInKm = distance/ 1000
                    if ((distanceInKm % 1)!=0.0) String.format("%.1f", distanceInKm)+" km" else "${distanceInKm.toInt()} km"
                }
            }
        }
    }


    fun clearList() {
        list = emptyList()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        bindItemViewHolder(viewHolder, list[position] as Top10Places.PlacesBean)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val notificationListViewHolder = PlaceListViewHolder(parent.inflate(R.layout.list_item_places))
        notificationListViewHolder.itemView.setOnClickListener {
            // The position is read at click time so it matches the current data. NO_POSITION, for
            // example during a pending layout, is ignored.
            val position = notificationListViewHolder.adapterPosition
            if (position != RecyclerView.NO_POSITION) placeListAdapterListener.onItemNotificationListClick(list[position] as Top10Places.PlacesBean)
        }
        return notificationListViewHolder
    }

    fun setList(setListNotification: List<Any>) {
        list = setListNotification
        notifyDataSetChanged()
    }


}
