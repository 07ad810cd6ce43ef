/*
 * Exposes four two-letter string constants through a companion object and has no other behavior.
 */
package com.norvovia.app.common.utils

class BookingAnalyticsUtils {

    companion object {
        const val NEW_BOOKING = "NB"
        const val PHONE = "PH"
        const val DATE = "DT"
        const val BOOKING_FLOW = "BO"
    }
}
