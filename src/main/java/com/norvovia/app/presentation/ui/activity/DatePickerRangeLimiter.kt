/*
 * Limits a Material date picker to the whole days from minTime through maxTime, both inclusive.
 * The two calendars serve as the reported start and end dates and as the bounds of the per-day
 * check, and time of day plays no part. The minimum and maximum years come from the same
 * calendars.
 */
package com.norvovia.app.presentation.ui.activity

import android.os.Parcel
import com.wdullaer.materialdatetimepicker.date.DateRangeLimiter
import java.util.Calendar

class DatePickerRangeLimiter(private val minTime: Calendar,
                           private val maxTime: Calendar) : DateRangeLimiter {

    override fun getStartDate(): Calendar {
        return minTime
    }

    override fun getEndDate(): Calendar {
        return maxTime
    }

    override fun getMinYear(): Int {
        return minTime.get(Calendar.YEAR)
    }

    override fun getMaxYear(): Int {
        return maxTime.get(Calendar.YEAR)
    }

    /**
     * Returns the given calendar unchanged rather than moving it into the range.
     */
    override fun setToNearestDate(calendar: Calendar): Calendar {
        return calendar
    }

    /**
     * The date is tested by year, month and day against minTime and maxTime. Month uses
     * Calendar's zero-based numbering.
     */
    override fun isOutOfRange(year: Int, month: Int, day: Int): Boolean {
        // Packs the date into one ordered integer: month is below 12 and day below 32, so
        // comparing keys matches comparing by year, then month, then day. For example, 15 March
        // 2020 (month 2) gives (2020*12+2)*32+15 = 775759.
        val date = (year * 12 + month) * 32 + day
        return date < dateKey(minTime) || date > dateKey(maxTime)
    }

    private fun dateKey(c: Calendar): Int =
        (c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH)) * 32 + c.get(Calendar.DAY_OF_MONTH)

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(p0: Parcel?, p1: Int) {

    }
}
