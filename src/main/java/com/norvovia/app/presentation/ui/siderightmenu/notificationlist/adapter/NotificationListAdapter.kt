package com.norvovia.app.presentation.ui.siderightmenu.notificationlist.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.extension.inflate
import com.norvovia.app.data.store.remote.dto.siderightmenu.NotificationsDataTransferObject
import com.norvovia.app.presentation.ui.siderightmenu.adpter.NotificationItemViewHolder
import com.norvovia.app.presentation.ui.siderightmenu.adpter.message.SideRightMenuSeeMoreListAdapterListener
import com.norvovia.app.presentation.ui.siderightmenu.adpter.notification.SideRightMenuNotificationListAdapterListener
import com.norvovia.app.presentation.ui.siderightmenu.notificationlist.NotificationListActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class NotificationListAdapter(
        private val context: Context,
        private val sideRightMenuNotificationListAdapterListener: SideRightMenuNotificationListAdapterListener,
        private val sideRightMenuSeeMoreListAdapterListener: SideRightMenuSeeMoreListAdapterListener,
        private val screenType: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var listNotification = listOf<Any>()

    override fun getItemCount(): Int {
        return listNotification.size
    }


    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val item = listNotification[position]
        // Every entry must be a NotificationsDataTransferObject, or this cast throws.
        bindNotificationItemViewHolder(viewHolder, item as NotificationsDataTransferObject)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val b = NotificationItemViewHolder(parent.inflate(R.layout.list_item_notification))
        // The position is read at click time, not bind time, so the listener stays correct after
        // items move.
        b.itemView.setOnClickListener {
            if (b.adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            // On the messages screen the unread dot is hidden at once, before the listener runs.
            if (screenType == NotificationListActivity.SCREEN_TYPE_MESSAGES) {
                b.messageUnread?.visibility = View.GONE
            }
            val item = listNotification[b.adapterPosition] as NotificationsDataTransferObject
            if (item.seeMore == true) {
                b.seeMoreLoader?.visibility = View.VISIBLE
                b.seeMore?.visibility = View.GONE
                sideRightMenuSeeMoreListAdapterListener.onSeeMoreClick()
            } else {
                sideRightMenuNotificationListAdapterListener.onItemNotificationListClick(b.adapterPosition)
            }
        }
        return b
    }

    /**
     * The given list is kept by reference, and every row is rebound.
     */
    fun setNotificationList(setListNotification: List<Any>) {
        listNotification = setListNotification
        notifyDataSetChanged()
    }

    private fun bindNotificationItemViewHolder(holder: RecyclerView.ViewHolder, item: NotificationsDataTransferObject) {
        val b = holder as NotificationItemViewHolder
        // Holders are recycled, so each branch sets the visibility of every view it uses, so no
        // state from a previous row is left.
        if (item.seeMore == true) {
            b.seeMore?.visibility = View.VISIBLE
            b.seeMoreLoader?.visibility = View.GONE
            b.notificationTitle?.visibility = View.GONE
            b.notificationMessage?.visibility = View.GONE
            b.restDaysTextView?.visibility = View.GONE
            b.notificationPic?.visibility = View.GONE
            b.notificationUserPic?.visibility = View.GONE
            b.notificationUserInitial?.visibility = View.GONE
            b.messageUnread?.visibility = View.GONE
        } else {
            b.seeMore?.visibility = View.GONE
            b.seeMoreLoader?.visibility = View.GONE
            b.notificationMessage?.visibility = View.VISIBLE
            b.restDaysTextView?.visibility = View.VISIBLE
            // A title is shown only on the messages screen and only when it is non-empty.
            if (screenType == NotificationListActivity.SCREEN_TYPE_MESSAGES &&
                    item.notificationTitle != null &&
                    item.notificationTitle?.isNotEmpty() == true
            ) {
                b.notificationTitle?.visibility = View.VISIBLE
                b.notificationTitle?.text = item.notificationTitle
            } else {
                b.notificationTitle?.visibility = View.GONE
            }
            b.notificationMessage?.text = item.notificationText
            b.restDaysTextView?.text = generateDate(item.createDate, item.createTime)
            // The part of data before the first "|" is the id passed to the profile, group or
            // match URL builders. "abc|x" gives "abc", and data without "|" is used whole.
            var intent = ""
            if (item.data.isNullOrEmpty()) {
                intent = ""
            } else if (item.data?.contains("|") == true) {
                val parts: Array<String> = item.data!!.split("\\|".toRegex()).toTypedArray()
                val trimmedParts: Array<String> = parts.dropLastWhile { it.isEmpty() }.toTypedArray()
                intent = trimmedParts[0]
            } else {
                intent = item.data ?: ""
            }
            if (screenType == NotificationListActivity.SCREEN_TYPE_NOTIFICATIONS) {
                b.notificationPic?.visibility = View.VISIBLE
                b.notificationUserPic?.visibility = View.GONE
                b.notificationUserInitial?.visibility = View.GONE
                if (item.notificationType == "ncr") {
                    b.notificationPic?.setImageResource(R.drawable.notification_icon_ncr_default)
                } else {
                    // Android resource names cannot hold "-", so icon names are mapped to "_".
                    // getIdentifier returns 0 when no drawable matches, which falls back to the
                    // default icon.
                    val str: String = item.icon?.replace("-", "_") ?: ""
                    b.notificationPic?.visibility = View.VISIBLE
                    val id: Int = context.resources.getIdentifier(str, "drawable", context.packageName)
                    if (id != 0) {
                        b.notificationPic?.setImageResource(id)
                    } else {
                        b.notificationPic?.setImageResource(R.drawable.notification_icon_aff)
                    }
                }
            } else {
                // Without an iconHash, initials built from the name stand in for the picture.
                val r = item.iconHash
                if (r.isNullOrEmpty()) {
                    b.notificationPic?.visibility = View.GONE
                    b.notificationUserPic?.visibility = View.GONE
                    b.notificationUserInitial?.visibility = View.VISIBLE
                    AppConstants.setImageInitials(
                            b.notificationUserPic,
                            b.notificationUserInitial, item.name
                    )
                } else {
                    b.notificationPic?.visibility = View.GONE
                    b.notificationUserPic?.visibility = View.VISIBLE
                    // Only "chu", "chg" and "chm" start a load; other types load nothing into the
                    // user picture.
                    when (item.notificationType) {
                        "chu" ->
                            Glide.with(this.context).asBitmap()!!
                                    .load(AppConstants.generateProfileURL(this.context, intent))!!
                                    .apply(RequestOptions().signature(ObjectKey(item.iconHash)))!!
                                    .into(
                                            AppConstants.generateSimpleTarget(
                                                    b.notificationUserPic, b.notificationUserInitial,
                                                    item.name
                                            )
                                    )
                        "chg" ->
                            Glide.with(this.context).asBitmap()!!
                                    .load(AppConstants.generateGroupURL(this.context, intent))!!
                                    .apply(RequestOptions().signature(ObjectKey(item.iconHash)))!!
                                    .into(
                                            AppConstants.generateSimpleTarget(
                                                    b.notificationUserPic, b.notificationUserInitial,
                                                    item.name
                                            )
                                    )
                        "chm" ->
                            Glide.with(this.context).asBitmap()!!
                                    .load(AppConstants.generateMatchURL(this.context, intent))
                                    .apply(RequestOptions().signature(ObjectKey(item.iconHash)))!!
                                    .into(
                                            AppConstants.generateSimpleTarget(
                                                    b.notificationUserPic, b.notificationUserInitial,
                                                    item.name
                                            )
                                    )
                    }
                }
            }
            // The unread dot is managed only on the messages screen.
            if (screenType == NotificationListActivity.SCREEN_TYPE_MESSAGES) {
                if (item.isNotificationRead == true) {
                    b.messageUnread?.visibility = View.GONE
                } else {
                    b.messageUnread?.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * If either part is null, or createDate fails to parse, the result is an empty label.
     */
    private fun generateDate(createDate: String?, createTime: String?): String {
        return if (createDate == null || createTime == null) {
            ""
        } else {
            // Today's date is formatted and parsed back in UTC, so endDate is today's UTC
            // midnight. That is the same base createDate is parsed against.
            val format: DateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            format.timeZone = TimeZone.getTimeZone("UTC")
            val cDate: String = format.format(Date())
            try {
                val startDate: Date = format.parse(createDate)
                val endDate: Date = format.parse(cDate)
                // Both dates are UTC midnights, so the difference is a whole number of days: an
                // item from today gives 0 days and one from yesterday 1 day.
                val different = endDate.time - startDate.time
                Log.d("startDate", startDate.toString() + "")
                Log.d("endDate", endDate.toString() + "")
                Log.d("different", different.toString() + "")
                val secondsInMilli: Long = 1000
                val minutesInMilli = secondsInMilli * 60
                val hoursInMilli = minutesInMilli * 60
                val daysInMilli = hoursInMilli * 24
                val days = different / daysInMilli
                val dayR = different % daysInMilli
                val hours = dayR / hoursInMilli
                val hourR = dayR % hoursInMilli
                val minutes = hourR / minutesInMilli
                val minuteR = hourR % minutesInMilli
                val seconds = minuteR / secondsInMilli
                Log.d(
                        "difference_date",
                        "$days days $hours hours $minutes minutes $seconds seconds"
                )
                var dateFormat: String = SimpleDateFormat("EEEE", Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(startDate)
                val calendar: Calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
                calendar.time = startDate
                var date = ""
                // Portuguese locales get day/month/year and all others month/day/year, for example
                // 5/3/2024 against 3/5/2024.
                date = if (Locale.getDefault()
                                .language == "pt"
                ) "${calendar[Calendar.DAY_OF_MONTH]}/${calendar[Calendar.MONTH] + 1}/${calendar[Calendar.YEAR]}"
                else "${calendar[Calendar.MONTH] + 1}/${calendar[Calendar.DAY_OF_MONTH]}/${calendar[Calendar.YEAR]}"
                // 0 days shows the time, 1 shows "Yesterday", 2 to 6 show the weekday, and
                // anything else shows the numeric date.
                if (days == 0L) dateFormat = getDate(createTime)
                else if (days == 1L) dateFormat = context.getString(R.string.menuLabelYesterday)
                else if (2 <= days && 6 >= days) {
                    // keep the name of the weekday
                } else dateFormat = date
                dateFormat
            } catch (e: ParseException) {
                e.printStackTrace()
                ""
            }
        }
    }

    /**
     * The HH:mm time is read as UTC and written in the device zone, so "14:30" becomes "15:30" on
     * a UTC+1 device.
     */
    private fun getDate(date: String): String {
        val simpleDate = SimpleDateFormat("HH:mm", Locale.getDefault())
        simpleDate.timeZone = TimeZone.getTimeZone("UTC")
        val formattedDate = try {
            simpleDate.parse(date)
        } catch (e: ParseException) {
            e.printStackTrace()
            return ""
        }
        val format = SimpleDateFormat("HH:mm", Locale.getDefault())
        format.timeZone = TimeZone.getDefault()
        return format.format(formattedDate)
    }
}
