/*
 * Plain holder for notification details as strings; every field accepts null but defaults to an
 * empty string, so omitted arguments read as "" rather than null.
 */
package com.norvovia.app.data.model

data class RichNotificationModel (
    val matchName : String? = "",
    val fieldType : String? = "",
    val matchType : String? = "",
    val lat : String? = "",
    val lon : String? = "",
    val place : String? = "",
    val placeName : String? = "",
    val invitorName : String? = "",
    val adress : String? = "",
    val startTime : String? = "",
    val date : String? = "",
    val data : String? = "",
    val matchDayWeekAndDate : String? = "",
    val matchHour : String? = "",
    val matchDay : String? = "",
    val pictureHash : String? = ""
)
