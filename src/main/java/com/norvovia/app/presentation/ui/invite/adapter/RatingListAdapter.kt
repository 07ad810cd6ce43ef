/*
 * Shows ratings in a RecyclerView. setList replaces the backing list and redraws.
 * onCreateViewHolder inflates a row and wires its click handlers once. onBindViewHolder fills the
 * row from the RatingData at that position. Missing text is shown as a dash, and dates are
 * reordered by the app language. Clicks go to RatingAdapterListener with the row's match or user
 * ID.
 */
package com.norvovia.app.presentation.ui.invite.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.extension.inflate
import com.norvovia.app.data.store.remote.dto.matchdetail.RatingData
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

class RatingListAdapter(
        private val context: Context,
        private val ratingAdapterListener: RatingAdapterListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Typed as Any, but only setList fills it, always with RatingData, which the casts in binding
     * and click handlers rely on.
     */
    private var list: ArrayList<Any> = ArrayList()

    //==============================================================================================
    // Bind
    //==============================================================================================

    /**
     * Bind item data to view holder elements.
     *
     * @param viewHolder Item view holder
     * @param item Item data
     */
    private fun bindItemViewHolder(viewHolder: RecyclerView.ViewHolder, item: RatingData) {
        (viewHolder as RatingViewHolder).apply {
            // Holders are recycled, so each branch sets both states to keep a previous row's
            // visibility from carrying over; a null mine counts as not mine.
            if (item.mine != null && item.mine == true) {
                removeRating?.visibility = View.VISIBLE
            } else {
                removeRating?.visibility = View.GONE
            }
            if (item.nickname.isNullOrEmpty()) {
                ratingNickname?.text = "—"
            } else {
                ratingNickname?.text = item.nickname
            }
            ratingDate?.text = formatDate(item.date)
            if (item.matchName.isNullOrEmpty()) {
                // organizerPlayIn is used as a format string taking one argument; a missing match
                // name fills it with a dash.
                ratingMatchName?.text = String.format(context.getString(R.string.organizerPlayIn), "—")
            } else {
                ratingMatchName?.text = String.format(context.getString(R.string.organizerPlayIn), item.matchName)
            }
            if (item.review.isNullOrEmpty()) {
                ratingDescription?.visibility = View.GONE
            } else {
                ratingDescription?.apply {
                    visibility = View.VISIBLE
                    text = item.review
                }
            }
            // A null positive flag shows the rating-down icon, the same as false.
            ratingIcon?.setImageResource(if (item.positive != null && item.positive == true) R.drawable.ic_organizer_rating_up else R.drawable.ic_organizer_rating_down)
        }
    }

    /**
     * Returns a dash for null or empty input, otherwise parses yyyy-MM-dd and rebuilds it from
     * day, short month name in the default locale, and year; for 2021-03-07 under an English
     * default locale this gives "Mar 7 2021", or "7 Mar 2021" when the app language is pt-BR or
     * es-US.
     */
    private fun formatDate(ratingDate: String?): String {
        if (ratingDate.isNullOrEmpty()) {
            return "—"
        } else {
            var dataDate = Date()
            val simpleDateFormat = SimpleDateFormat("MMM", Locale.getDefault())
            // A string that fails to parse leaves dataDate at the time of the call, so the current
            // date is shown.
            try {
                dataDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(ratingDate)
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            val cal = Calendar.getInstance()
            cal.time = dataDate
            val day = cal.get(Calendar.DAY_OF_MONTH)
            val year = cal.get(Calendar.YEAR)
            val dateMonthString = simpleDateFormat.format(dataDate)
            return when (AppConstants.getCurrentLanguage()) {
                "pt-BR", "es-US" -> "$day $dateMonthString $year"
                else -> "$dateMonthString $day $year"
            }
        }
    }

    //==============================================================================================
    // Overrides
    //==============================================================================================

    override fun getItemCount() = list.size

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        bindItemViewHolder(viewHolder, list[position] as RatingData)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val rateViewHolder = RatingViewHolder(parent.inflate(R.layout.list_item_organizer_rating))
        rateViewHolder.apply {
            removeRating?.setOnClickListener {
                // adapterPosition is read at click time, so a recycled holder reports its current
                // row; clicks while the position is NO_POSITION, such as during removal or a
                // pending layout, are ignored.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                val data = list[adapterPosition] as RatingData
                ratingAdapterListener.onRemoveRatingClicked(data.matchID)
            }
            ratingNickname?.setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                val data = list[adapterPosition] as RatingData
                ratingAdapterListener.onNameClicked(data.userID)
            }
        }
        return rateViewHolder

    }

    //==============================================================================================
    // User Methods
    //==============================================================================================

    /**
     * Set recycler view list of ratings.
     *
     * @param setListNotification List of ratings
     */
    fun setList(setListNotification: List<RatingData>) {
        // Copies the caller's list so later changes to it do not reach the adapter, then redraws
        // every row since no per-item diff is done.
        list = ArrayList(setListNotification)
        notifyDataSetChanged()
    }

}
