/*
 * Feeds Google Places autocomplete predictions into a two-line dropdown. Callers push results with
 * setList and empty them with clearPlacesList. The adapter's own mResultList, not the base
 * ArrayAdapter's list, backs the count, the items and the filter. The filter never looks anything
 * up: it returns the list already stored, so new predictions must be fetched elsewhere and passed
 * in through setList.
 */
package com.norvovia.app.presentation.ui.adapter

import android.content.Context
import android.graphics.Typeface
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView

import com.norvovia.app.R
import com.google.android.libraries.places.api.model.AutocompletePrediction

class PlaceAutocompleteAdapter(context: Context) : ArrayAdapter<AutocompletePrediction>(context, android.R.layout.simple_expandable_list_item_2, android.R.id.text1), Filterable {
    /**
     * Null until setList or a published filter result assigns it. getCount and getItem dereference
     * it with !!, so one of those must run before rows are requested; otherwise they throw
     * NullPointerException.
     */
    private var mResultList: ArrayList<AutocompletePrediction>? = null

    fun clearPlacesList() {
        mResultList?.clear()
        clear()
    }

    override fun getCount(): Int {
        return mResultList!!.size
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun convertResultToString(resultValue: Any): CharSequence {
                if (resultValue is AutocompletePrediction) {
                    return resultValue.getFullText(null)
                } else {
                    return super.convertResultToString(resultValue)
                }
            }

            /**
             * Ignores the constraint and reports mResultList as it stands. This runs on the
             * filter's worker thread, so the result is whatever list was set at that moment.
             */
            override fun performFiltering(constraint: CharSequence?): Filter.FilterResults {
                val filterResults = Filter.FilterResults()
                filterResults.values = mResultList
                filterResults.count = mResultList?.size ?: 0

                return filterResults
            }

            override fun publishResults(constraint: CharSequence?, results: Filter.FilterResults?) {
                if (results != null && results.count > 0) {
                    mResultList = results.values as ArrayList<AutocompletePrediction>
                    notifyDataSetChanged()
                } else {
                    notifyDataSetInvalidated()
                }
            }

        }
    }

    override fun getItem(position: Int): AutocompletePrediction? {
        return mResultList!!.get(position)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The base call inflates the row and fills text1 from the item's toString. Both lines are
        // then overwritten with the prediction's primary and secondary text, with STYLE_BOLD
        // marking the parts that match the query.
        val row = super.getView(position, convertView, parent)

        val item = getItem(position)
        val textView1 = row.findViewById<View>(android.R.id.text1) as TextView
        val textView2 = row.findViewById<View>(android.R.id.text2) as TextView
        textView1.text = item?.getPrimaryText(STYLE_BOLD)
        textView2.text = item?.getSecondaryText(STYLE_BOLD)
        textView1.setTextColor(context.resources.getColor(R.color.colorBlack))
        textView2.setTextColor(context.resources.getColor(R.color.colorBlackOpacity50))

        return row
    }

    fun setList(list: List<AutocompletePrediction>) {
        mResultList = ArrayList(list)
        // addAll with no items adds nothing to the base list. Under ArrayAdapter's default
        // notify-on-change it still tells observers the data changed, so rows are redrawn from
        // mResultList.
        addAll()
    }

    companion object {
        private val STYLE_BOLD = StyleSpan(Typeface.BOLD)
    }
}
