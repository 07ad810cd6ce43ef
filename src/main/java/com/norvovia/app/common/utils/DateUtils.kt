/*
 * Static helpers that format a date's weekday name and parse "yyyy-MM-dd" strings into a year or a
 * list of year strings up to the current year. A parse failure is only printed, and the date falls
 * back to the current one, so bad input behaves like today's date. The two list builders share the
 * same counting loop, and one of them puts a localized label from resources in front.
 */
package com.norvovia.app.common.utils

import android.content.Context
import com.norvovia.app.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class DateUtils {

    companion object {
        fun getDayOfWeek(date: Date): String {
            // The pattern EEEE gives the full weekday name in the device's default locale.
            val shortDate = SimpleDateFormat("EEEE").format(date)
            // Capitalize words like day-of-week or wednesday
            return shortDate.split('-').joinToString("-") { it.capitalize() } // Wednesday
        }

        /**
         * A string that cannot be parsed leaves startDate at the current Date, so this returns the
         * current year.
         */
        fun getYear(date: String): Int {
            var startDate = Date()
            try {
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
                startDate = simpleDateFormat.parse(date)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            val selectedDateCalendar = Calendar.getInstance()
            selectedDateCalendar.time = startDate!!
            return selectedDateCalendar[Calendar.YEAR]
        }

        fun yearsBetween(date: String?): List<String> {
            // The current year is read once, before parsing, and it is the loop's stopping point.
            val currentYear = Calendar.getInstance()[Calendar.YEAR]
            var startDate = Date()

            try {
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
                // A null date keeps today's date, so the list holds only the current year.
                if (date != null) startDate = simpleDateFormat.parse(date)
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            val groupCreationCalendar = Calendar.getInstance()
            groupCreationCalendar.time = startDate!!
            var startYear = groupCreationCalendar[Calendar.YEAR]
            val years = ArrayList<String>()
            // A start year after the current year returns an empty list.
            if (startYear > currentYear) {
                return years
            }
            years.add(startYear.toString())
            // The loop counts up inclusively. For example, a start two years before the current
            // year gives three entries, the oldest first.
            while (startYear != currentYear) {
                startYear++
                years.add(startYear.toString())
            }
            return years
        }

        /**
         * This behaves like yearsBetween, except the first entry is the R.string.all text. A
         * future start year therefore yields a one-element list instead of an empty one.
         */
        fun yearsBetweenWithAll(date: String?, context: Context): ArrayList<String> {
            val currentYear = Calendar.getInstance()[Calendar.YEAR]
            var startDate = Date()
            try {
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
                if (date != null) startDate = simpleDateFormat.parse(date)
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            val groupCreationCalendar = Calendar.getInstance()
            groupCreationCalendar.time = startDate!!
            var startYear = groupCreationCalendar[Calendar.YEAR]
            val years = ArrayList<String>()
            years.add(context.getString(R.string.all))
            if (startYear > currentYear) {
                return years
            }
            years.add(startYear.toString())
            while (startYear != currentYear) {
                startYear++
                years.add(startYear.toString())
            }
            return years
        }
    }
}
