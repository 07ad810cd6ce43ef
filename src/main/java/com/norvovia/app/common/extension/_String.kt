/*
 * Turns a "yyyy-MM-dd" date string into a short label relative to today, with all date math in
 * UTC. Today gets a clock time, one day back gets the localized word for yesterday, two to six
 * days back get the weekday name, and anything else gets a numeric date. generateDate does the day
 * arithmetic and picks the label. For the same-day case it passes the receiver to getDate, which
 * reads an "HH:mm" time as UTC and rewrites it in the device's time zone.
 */
package com.norvovia.app.common.extension

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import com.norvovia.app.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

@SuppressLint("SimpleDateFormat")
fun String.generateDate(context: Context): String {

    // Stays empty if the receiver can't be parsed, so bad input yields "".
    var result = ""
    val formatter = SimpleDateFormat("yyyy-MM-dd")
    formatter.timeZone = TimeZone.getTimeZone("UTC")

    try {
        val startDate = formatter.parse(this)
        // Formatting now and parsing it back truncates it to UTC midnight, so the difference from
        // startDate is an exact multiple of a day.
        val endDate = formatter.parse(formatter.format(Date()))
        val different = endDate.time - startDate.time

        Log.d("startDate", "$startDate")
        Log.d("endDate", "$endDate")
        Log.d("different", "$different")

        val secondsInMilli: Long = 1000
        val minutesInMilli = secondsInMilli * 60
        val hoursInMilli = minutesInMilli * 60
        val daysInMilli = hoursInMilli * 24

        // Example: a start three days back gives 259,200,000 / 86,400,000 = 3. A future date gives
        // a negative count, which falls through to the numeric date below.
        val elapsedDays = different / daysInMilli
        val different1 = different % daysInMilli

        // Hours, minutes and seconds only feed the log; with both dates at midnight they come out
        // as zero.
        val elapsedHours = different1 / hoursInMilli
        val different2 = different % hoursInMilli

        val elapsedMinutes = different2 / minutesInMilli
        val different3 = different % minutesInMilli

        val elapsedSeconds = different3 / secondsInMilli

        Log.d("difference_date", "$elapsedDays days $elapsedHours hours $elapsedMinutes minutes $elapsedSeconds seconds")

        // Weekday name in the default locale, kept only when the count is between 2 and 6 days.
        result = SimpleDateFormat("EEEE").apply { timeZone = TimeZone.getTimeZone("UTC") }.format(startDate)

        val cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        cal.time = startDate

        val locale = Locale.getDefault()
        val language = locale.language

        // Portuguese gets day/month/year, and every other language gets month/day/year. Calendar
        // months are zero-based, hence the +1, and no field is zero-padded.
        val dateToday = if (language == "pt") {
            StringBuilder()
                    .append(cal.get(Calendar.DAY_OF_MONTH).toString())
                    .append("/")
                    .append(cal.get(Calendar.MONTH) + 1)
                    .append("/")
                    .append(cal.get(Calendar.YEAR))
                    .toString()
        } else if (language == "en") {
            StringBuilder()
                    .append((cal.get(Calendar.MONTH) + 1).toString())
                    .append("/")
                    .append(cal.get(Calendar.DAY_OF_MONTH))
                    .append("/")
                    .append(cal.get(Calendar.YEAR))
                    .toString()
        } else {
            StringBuilder()
                    .append((cal.get(Calendar.MONTH) + 1).toString())
                    .append("/")
                    .append(cal.get(Calendar.DAY_OF_MONTH))
                    .append("/")
                    .append(cal.get(Calendar.YEAR))
                    .toString()
        }

        // Example: elapsedDays 1 gives the yesterday string, 4 gives the weekday name, 10 gives
        // the numeric date.
        result = when {
            elapsedDays == 0L -> this.getDate(this)
            elapsedDays == 1L -> context.getString(R.string.yesterday)
            elapsedDays in 2..6 -> result
            else -> dateToday
        }


    } catch (e: ParseException) {
        e.printStackTrace()
    }

    return result
}

@SuppressLint("SimpleDateFormat")
fun String.getDate(dateString: String): String {
    // Parses in UTC and formats the same instant in the device zone, so only the time of day is
    // converted and returned.
    val simpleDateFormatUTC = SimpleDateFormat("HH:mm")
    simpleDateFormatUTC.timeZone = TimeZone.getTimeZone("UTC")

    var date: Date? = null
    try {
        date = simpleDateFormatUTC.parse(dateString)
    } catch (e: ParseException) {
        e.printStackTrace()
    }

    val simpleDateFormatLocal = SimpleDateFormat("HH:mm")
    simpleDateFormatLocal.timeZone = TimeZone.getDefault()

    // If parsing failed, the input comes back unchanged.
    return if (date != null) simpleDateFormatLocal.format(date) else dateString
}
