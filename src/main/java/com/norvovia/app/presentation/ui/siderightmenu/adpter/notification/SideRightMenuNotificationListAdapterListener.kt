/*
 * Callback the notification list adapter uses to report taps on ordinary notification rows.
 */
package com.norvovia.app.presentation.ui.siderightmenu.adpter.notification

interface SideRightMenuNotificationListAdapterListener {

    /**
     * Receives the adapter position of a tapped row that is not a see-more row.
     */
    fun onItemNotificationListClick(position: Int)

}
