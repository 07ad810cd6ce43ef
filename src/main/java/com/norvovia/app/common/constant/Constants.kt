/*
 * Holds a notification type key and its list view-type id.
 */
package com.norvovia.app.common.constant

object Constants {

    const val NOTIFICATION_TYPE_FSR = "fsr"
    const val NOTIFICATION_TYPE_FSR_RECYCLERVIEW_TYPE = 0
}
