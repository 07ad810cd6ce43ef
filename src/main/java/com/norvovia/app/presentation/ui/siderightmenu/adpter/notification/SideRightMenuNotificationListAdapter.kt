/*
 * Feeds a RecyclerView with notification rows and turns each row's creation date and time into a
 * short label. setNotificationList swaps in the data and triggers a full rebind. onBindViewHolder
 * casts each entry and hands it to bindNotificationItemViewHolder, which shows either the see-more
 * control or the notification text, an icon and a label built by generateDate and getDate. Click
 * handling is attached once per holder in onCreateViewHolder and reads the current list when the
 * row is tapped. A see-more row calls the optional see-more listener, and any other row reports
 * its adapter position to the notification listener.
 */
package com.norvovia.app.presentation.ui.siderightmenu.adpter.notification

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.norvovia.app.R
import com.norvovia.app.common.extension.inflate
import com.norvovia.app.data.store.remote.dto.siderightmenu.NotificationsDataTransferObject
import com.norvovia.app.presentation.ui.siderightmenu.adpter.NotificationItemViewHolder
import com.norvovia.app.presentation.ui.siderightmenu.adpter.message.SideRightMenuSeeMoreListAdapterListener
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * The see-more listener may be null, in which case tapping a see-more row only swaps its visible
 * views.
 */
class SideRightMenuNotificationListAdapter(
        private val context: Context,
        private val sideRightMenuNotificationListAdapterListener: SideRightMenuNotificationListAdapterListener,
        private val sideRightMenuSeeMoreListAdapterListener: SideRightMenuSeeMoreListAdapterListener? = null) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Typed as Any, but onBindViewHolder and the click handler cast every element to
     * NotificationsDataTransferObject, so any other element type throws ClassCastException.
     */
    private var listNotification: List<Any> = ArrayList()

    /**
     * Set the item in to recycle view:
     *
     * @param setListNotification (List<NotificationsDataTransferObject>) List with the notification information
     */
    fun setNotificationList(setListNotification: List<Any>) {
        // The caller's list is kept by reference, and the whole list is rebound rather than
        // diffed.
        listNotification = setListNotification
        notifyDataSetChanged()
    }

    /**
     * Populate and bind the information to the Dynamic View of Notification List
     *
     * @param holder   Instance of the NotificationItemViewHolder
     * @param notificationsDataTransferObject Notification to be shown
     */
    private fun bindNotificationItemViewHolder(holder: RecyclerView.ViewHolder, notificationsDataTransferObject : NotificationsDataTransferObject) {

        // The cast always holds here, because onCreateViewHolder only ever creates
        // NotificationItemViewHolder.
        val notificationItemViewHolder: NotificationItemViewHolder = holder as NotificationItemViewHolder
        /* If object is see more para habilitar os componentes de seeMore */
        if (notificationsDataTransferObject.seeMore == true) {
            notificationItemViewHolder.seeMore?.visibility = View.VISIBLE
            // The loader is hidden on every bind, so one shown by a see-more click stays up until
            // that row is bound again.
            notificationItemViewHolder.seeMoreLoader?.visibility = View.GONE
            notificationItemViewHolder.notificationTitle?.visibility = View.GONE
            notificationItemViewHolder.notificationMessage?.visibility = View.GONE
            notificationItemViewHolder.restDaysTextView?.visibility = View.GONE
            notificationItemViewHolder.notificationPic?.visibility = View.GONE
            notificationItemViewHolder.notificationUserPic?.visibility = View.GONE
            notificationItemViewHolder.notificationUserInitial?.visibility = View.GONE
            notificationItemViewHolder.messageUnread?.visibility = View.GONE
        }else {
            /* Visualizar os itens de notificaçação e ocultar o seeMore */
            notificationItemViewHolder.seeMore?.visibility = View.GONE
            // Every view is set explicitly in both branches, because recycled holders keep the
            // visibility left by their previous row.
            notificationItemViewHolder.seeMoreLoader?.visibility = View.GONE
            notificationItemViewHolder.notificationMessage?.visibility = View.VISIBLE
            notificationItemViewHolder.restDaysTextView?.visibility = View.VISIBLE
            /* Ocultar o NCR Title na renderização inicial */
            notificationItemViewHolder.notificationTitle?.visibility = View.GONE
            /* Visualisar a Descrição */
            notificationItemViewHolder.notificationMessage?.text = notificationsDataTransferObject.notificationText
            /* Incluindo a data de criação */
            notificationItemViewHolder.restDaysTextView?.text = generateDate(notificationsDataTransferObject.createDate, notificationsDataTransferObject.createTime)
            /* Ocultar a imagem do Usuario */
            notificationItemViewHolder.notificationUserPic?.visibility = View.GONE

            notificationItemViewHolder.notificationPic?.visibility = View.VISIBLE

            notificationItemViewHolder.notificationUserInitial?.visibility = View.GONE

            // "ncr" notifications always get the fixed icon, and the icon field is ignored for
            // them.
            if (notificationsDataTransferObject.notificationType == "ncr") {
                notificationItemViewHolder.notificationPic?.setImageResource(R.drawable.notification_icon_ncr_default)
            }else {
            // Android resource names cannot contain hyphens, so an icon such as "star-gold" is
            // looked up as the drawable "star_gold".
            var imageName = notificationsDataTransferObject.icon?.replace("-","_")
            notificationItemViewHolder.notificationPic?.visibility = View.VISIBLE
            /* Sem ícone ou ícone desconhecido usa o ícone padrão */
            val resourceId = imageName?.let {
                // getIdentifier returns 0 when no drawable has that name, and a null icon also
                // yields 0, so both fall back to the default icon.
                context.resources.getIdentifier(it, "drawable", context.packageName)
            } ?: 0
                notificationItemViewHolder.notificationPic?.setImageResource(
                    if (resourceId == 0) R.drawable.notification_icon_aff else resourceId
                )
            }

        }
    }

    /**
     * Returns an empty string when either part is null or the date cannot be parsed, so the row
     * shows no label.
     */
    private fun generateDate(createDate: String?, createTime: String?) : String {
        var resultDate = ""
        if (createDate == null || createTime == null) return resultDate

        // createDate must be in year-month-day form, and it is read as a UTC midnight.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")

        try {
            val startDate = simpleDateFormat.parse(createDate)
            // Formatting today and parsing it back truncates the current instant to today's UTC
            // midnight, so both ends of the difference are midnights.
            val endDate = simpleDateFormat.parse(simpleDateFormat.format(Date()))

            // Criando Diferença
            val different = endDate.getTime() - startDate.getTime()

            Log.d("startDate", "$startDate")
            Log.d("endDate", "$endDate")
            Log.d("different", "" + different.toString())

            val secondsInMilli: Long = 1000
            val minutesInMilli = secondsInMilli * 60
            val hoursInMilli = minutesInMilli * 60
            val daysInMilli = hoursInMilli * 24

            // Both dates are UTC midnights, so the difference is a whole number of days. A
            // notification from today gives 0 days. Three days before today gives 3 days.
            val elapsedDays = different / daysInMilli
            // The hour, minute and second parts only feed the debug log below, and they are zero
            // because both dates are midnights.
            val different_ = different % daysInMilli

            val elapsedHours = different_ / hoursInMilli
            val different__ = different_ % hoursInMilli

            val elapsedMinutes = different__ / minutesInMilli
            val different___ = different__ % minutesInMilli

            val elapsedSeconds = different___ / secondsInMilli


            Log.d(
                    "difference_date",
                    "$elapsedDays days $elapsedHours hours $elapsedMinutes minutes $elapsedSeconds seconds"
            )

            // The weekday name is localised through the default Locale and computed in UTC, so it
            // matches the parsed calendar date.
            val dayofweek = SimpleDateFormat("EEEE", Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(startDate)

            var getCal : Calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            getCal.time = startDate

            // "pt" gives day/month/year and every other language gives month/day/year, with no
            // zero padding; the 5th of March becomes "5/3/" or "3/5/" followed by the year.
            val currentLocale = Locale.getDefault()
            val currentLanguage = currentLocale.language
            val stringDate = StringBuilder()
            when(currentLanguage) {
                "pt" -> {
                    stringDate.append(getCal[Calendar.DAY_OF_MONTH].toString())
                            .append("/")
                            .append((getCal[Calendar.MONTH] + 1))
                            .append("/")
                            .append(getCal[Calendar.YEAR])
                }

                else -> {
                    stringDate.append((getCal[Calendar.MONTH] + 1).toString())
                            .append("/")
                            .append(getCal[Calendar.DAY_OF_MONTH])
                            .append("/")
                            .append(getCal[Calendar.YEAR])
                }
            }

            // 0 days shows the local time, 1 shows the localised "yesterday" string, 2 to 6 show
            // the weekday name, and 7 or more show the numeric date. A createDate after today
            // gives a negative count, which also shows the numeric date.
            when (elapsedDays) {
                0.toLong() -> {
                    // Non-null is guaranteed by the early return above.
                    resultDate = getDate(createTime!!)
                }
                1.toLong() -> {
                    resultDate = context.getString(R.string.menuLabelYesterday)
                }
                in 2..6 -> {
                    resultDate = dayofweek
                }
                else -> {
                    resultDate = stringDate.toString()
                }
            }

        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return resultDate


    }

    private fun getDate(dateString: String): String {

        // createTime must be hours:minutes in 24-hour form, and it is read as a UTC time on the
        // epoch day.
        val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        var date: Date? = null
        try {
            date = sdf.parse(dateString)
        } catch (e: ParseException) {
            e.printStackTrace()
            // An unparseable time gives an empty label for today's notifications.
            return ""
        }


        val formatter = SimpleDateFormat("HH:mm", Locale.getDefault())
        // Reformatting in the device zone converts the UTC time to local time, so "14:30" shown in
        // a zone three hours behind UTC becomes "11:30".
        formatter.timeZone = TimeZone.getDefault()
        val dateFormatted = formatter.format(date)
        return dateFormatted
    }


    override fun getItemCount(): Int {
        return listNotification.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        bindNotificationItemViewHolder(viewHolder, listNotification[position] as NotificationsDataTransferObject)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val notificationItemViewHolder = NotificationItemViewHolder(parent.inflate(R.layout.list_item_notification))
        // The listener reads adapterPosition when the row is tapped rather than capturing a
        // position now, so it stays correct after the holder is recycled for another row.
        notificationItemViewHolder.itemView.setOnClickListener {
            // NO_POSITION means the row was removed or the layout is still pending, and indexing
            // the list with it would throw.
            if (notificationItemViewHolder.adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            /* Obtendo o objeto clicado para validar se tem ação de mais mensagem */
            val object_ = listNotification[notificationItemViewHolder.adapterPosition]
            object_ as NotificationsDataTransferObject
            /* Se seeMore é true */
            if (object_.seeMore == true) {
                // The row switches to its loading state before the listener is called.
                notificationItemViewHolder.seeMoreLoader?.visibility = View.VISIBLE
                notificationItemViewHolder.seeMore?.visibility = View.GONE
                sideRightMenuSeeMoreListAdapterListener?.onSeeMoreClick()

            }else{
                sideRightMenuNotificationListAdapterListener.onItemNotificationListClick(notificationItemViewHolder.adapterPosition)
            }

        }
        return notificationItemViewHolder
    }
}
