/*
 * Shows either one establishment card or an empty-state card in a list. With no establishment, the
 * empty style is picked from emptyLocation and then indicateEmpty. Otherwise the card is filled
 * from the establishment, and favorite taps are passed to the host activity when it is a known
 * type. If time slots are present, tapping one opens DetailEstablishmentActivity. The extras for
 * that screen come from the filter values given to the constructor plus the tapped time.
 */
package com.norvovia.app.presentation.ui.item

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import com.norvovia.app.R
import com.norvovia.app.common.ui.widgets.EstablishmentCardWidget
import com.norvovia.app.common.utils.AnalyticsUtils2
import com.norvovia.app.data.model.EstablishmentsItems
import com.norvovia.app.presentation.ui.activity.CreateBookingActivity
import com.norvovia.app.presentation.ui.activity.DetailEstablishmentActivity
import com.norvovia.app.presentation.ui.activity.NavCentralActivity
import com.mikepenz.fastadapter.items.AbstractItem
import java.util.Calendar

class EstablishmentCardItem(private val context: Context?, val establishment: EstablishmentsItems? = null, val emptyState: Boolean, val availableTimeList: List<String>? = null, val selectedDate: Calendar? = null, val selectedDayOfWeek: String? = null, val selectedDuration: Int? = null, val selectedBookType: Int? = null, val selectedTime: String? = null, val comeFrom: String?, val hasLocationPermissionAndLocationIsEnabled: Boolean = true, val listType: String? = null, val emptyLocation: Boolean, val indicateEmpty: Boolean) : AbstractItem<EstablishmentCardItem, EstablishmentCardItem.ViewHolder>() {

    override fun getType(): Int {
        return R.id.list_item_establishment_id
    }

    override fun getLayoutRes(): Int {
        return R.layout.list_item_establishment
    }

    /**
     * Returns an empty string for an empty-state card. For a real establishment, its id must be
     * non-null.
     */
    fun getID():String{
        return if (establishment != null) establishment.id!! else ""
    }

    override fun bindView(holder: ViewHolder, payloads: MutableList<Any?>?) {
        super.bindView(holder, payloads)
        // emptyLocation takes priority: both true gives EMPTY_STATE_LOCATION, only indicateEmpty
        // gives EMPTY_STATE_NO_COURT, and both false makes no style call at all.
        if (establishment == null){
            if (emptyLocation){
                holder.establishmentCard.setCardStyle(EstablishmentCardWidget.Style.EMPTY_STATE_LOCATION)
            }
            else if (indicateEmpty){
                holder.establishmentCard.setCardStyle(EstablishmentCardWidget.Style.EMPTY_STATE_NO_COURT)
            }
        }
        else{
            holder.establishmentCard.setCardStyle(EstablishmentCardWidget.Style.ESTABLISHMENT)
            holder.establishmentCard.setEstablishmentName(establishment.name)
            holder.establishmentCard.setEstablishmentAddressAndDistance(establishment.address, establishment.distance)
            holder.establishmentCard.setEstablishmentRating(establishment.stars)
            holder.establishmentCard.setFavorite(establishment.isFavorite)
            holder.establishmentCard.setBackground(establishment.pictureHash, establishment.id)

            // Favorite taps are handled only when the context is NavCentralActivity or
            // CreateBookingActivity. In any other context the tap does nothing.
            holder.establishmentCard.setOnFavoriteClickListener(object : EstablishmentCardWidget.OnFavoriteClickListener{
                override fun onFavoriteClickListener() {
                    when(context){
                        is NavCentralActivity -> {
                            context.setEstablishmentFavorite(establishment!!.id!!)
                        }
                        is CreateBookingActivity -> {
                            context.setEstablishmentFavorite(establishment!!.id!!)
                        }
                    }
                }
            })

            // The slot list and selectedTime are given to the widget together. A null or empty
            // list turns slot display off instead.
            if (availableTimeList != null && !availableTimeList.isEmpty()){
                holder.establishmentCard.enableAvailableTime(true, availableTimeList, selectedTime)

                holder.establishmentCard.setOnTimeClickListener(object : EstablishmentCardWidget.OnTimeClickListener{
                    override fun onTimeClickListener(time: String) {
                        // Inside CreateBookingActivity, listType chooses which click is recorded:
                        // LIST_NEAR_YOU calls clickNearCourt and LIST_BEST_DEALS calls
                        // clickFeaturedCourt. Any other value records neither, but the
                        // establishment-selection analytics call still runs.
                        if (listType != null){
                            if (context is CreateBookingActivity){
                                if (listType == "com.norvovia.app.presentation.ui.activity.LIST_NEAR_YOU"){
                                    context.clickNearCourt()
                                }
                                else if (listType == "com.norvovia.app.presentation.ui.activity.LIST_BEST_DEALS"){
                                    context.clickFeaturedCourt()
                                }
                                context.callAnalyticsSelectEstablishment()
                            }
                        }

                        // The detail screen opens on its court tab with the match tab hidden and
                        // filtering turned on.
                        var intent = Intent(context, DetailEstablishmentActivity::class.java)
                        intent.putExtra("com.norvovia.app.Utils.EASYQUADRAS_ID", establishment?.id)
                        intent.putExtra("com.norvovia.app.Utils.HIDDEN_MATCH_TAB", true)
                        intent.putExtra("com.norvovia.app.Utils.OPEN_COURT_TAB", true)
                        intent.putExtra("comeFrom", comeFrom)

                        // The tapped slot is split on ":". For example, "18:30" gives hour 18 and
                        // minute 30.
                        val time = time.split(":")

                        intent.putExtra("com.norvovia.app.Utils.FILTER_ENABLE", true)
                        // The date is sent as epoch milliseconds. Optional filters that are null
                        // are left out of the intent, not sent as defaults.
                        if (selectedDate != null)
                            intent.putExtra("com.norvovia.app.Utils.FILTER_DATE", selectedDate.timeInMillis)
                        if (selectedDayOfWeek != null)
                            intent.putExtra("com.norvovia.app.Utils.FILTER_DAYOFWEEK", selectedDayOfWeek)
                        intent.putExtra("com.norvovia.app.Utils.FILTER_HOUR", time[0].toInt())
                        if (!time.isEmpty())
                            intent.putExtra("com.norvovia.app.Utils.FILTER_MINUTE", time[1].toInt())
                        if (selectedDuration != null)
                            intent.putExtra("com.norvovia.app.Utils.FILTER_DURATION", selectedDuration)
                        if (selectedBookType != null)
                            intent.putExtra("com.norvovia.app.Utils.FILTER_BOOKTYPE", selectedBookType)

                        // Records the first booking step with the establishment name and id before
                        // the detail screen starts.
                        AnalyticsUtils2.bookingStep1Open(context, establishment!!.name, establishment.id)

                        context!!.startActivity(intent)
                    }
                })
            }
            else{
                // Turns slot display off.
                holder.establishmentCard.enableAvailableTime(false)
            }
        }
    }


    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    /**
     * Looks up the card widget and root layout once per inflated view.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val establishmentCard: EstablishmentCardWidget = view.findViewById(R.id.establishmentCard)
        val mainLayout: LinearLayout = view.findViewById(R.id.mainLayout)
    }
}
