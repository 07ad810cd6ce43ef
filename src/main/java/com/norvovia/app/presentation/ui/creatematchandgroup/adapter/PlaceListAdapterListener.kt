/*
 * Lets the place adapter report which place row was tapped.
 */
package com.norvovia.app.presentation.ui.creatematchandgroup.adapter

import com.norvovia.app.data.model.Top10Places

interface PlaceListAdapterListener {
    fun onItemNotificationListClick(notification: Top10Places.PlacesBean)
}
