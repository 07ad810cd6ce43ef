/*
 * Wraps a NotificationListAdapter set to the messages screen type and forwards count, view-holder
 * creation and binding to it. Only the outer adapter is shown to the RecyclerView, so the outer
 * one raises change notices after each new list. A tap on a row comes back through the
 * notification listener and is passed on as onItemMessageListClick with the same position.
 */
package com.norvovia.app.presentation.ui.siderightmenu.adpter.message

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.norvovia.app.data.store.remote.dto.siderightmenu.NotificationsDataTransferObject
import com.norvovia.app.presentation.ui.siderightmenu.adpter.notification.SideRightMenuNotificationListAdapterListener
import com.norvovia.app.presentation.ui.siderightmenu.notificationlist.NotificationListActivity
import com.norvovia.app.presentation.ui.siderightmenu.notificationlist.adapter.NotificationListAdapter

/**
 * The side menu's recent messages: rows drawn as on the messages screen (title, sender's picture or
 * initials, unread dot), a tap handing its position to the listener.
 */
class SideRightMenuMessageListAdapter(
        context: Context,
        sideRightMenuMessageListAdapterListener: SideRightMenuMessageListAdapterListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The inner adapter serves only for its list, row layouts and binding; views see changes only
     * through this class's notifyDataSetChanged.
     */
    private val rows = NotificationListAdapter(context, object : SideRightMenuNotificationListAdapterListener {
        override fun onItemNotificationListClick(position: Int) = sideRightMenuMessageListAdapterListener.onItemMessageListClick(position)
    }, object : SideRightMenuSeeMoreListAdapterListener {
        // The see-more callback is left empty, so any see-more tap in these rows does nothing.
        override fun onSeeMoreClick() {}
    }, NotificationListActivity.SCREEN_TYPE_MESSAGES)

    /**
     * The list goes to the inner adapter as given, and the whole list is redrawn after each call.
     */
    fun setMessageList(setListMessage: List<NotificationsDataTransferObject>) {
        rows.setNotificationList(setListMessage)
        notifyDataSetChanged()
    }

    /**
     * Count, view types and binding all come from the inner adapter, so positions match the rows
     * it draws.
     */
    override fun getItemCount(): Int = rows.itemCount

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = rows.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) = rows.onBindViewHolder(viewHolder, position)
}
