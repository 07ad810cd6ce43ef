package com.norvovia.app.presentation.ui.activity

import android.os.Parcel
import com.wdullaer.materialdatetimepicker.date.DateRangeLimiter
import java.util.Calendar

/**
 * Limits the picker to the window between minTime and maxTime. Both calendars are handed out as
 * the same objects, not copies.
 */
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

    override fun setToNearestDate(calendar: Calendar): Calendar {
        return calendar
    }

    /**
     * Only the day is tested, and only inside the month of minTime or maxTime. Every other month
     * counts as in range. Month uses Calendar's zero-based numbering.
     */
    override fun isOutOfRange(year: Int, month: Int, day: Int): Boolean {
        return if (month == (minTime.get(Calendar.MONTH))) {
            day < (minTime.get(Calendar.DAY_OF_MONTH))
        } else if (month == maxTime.get(Calendar.MONTH)) {
            day > maxTime.get(Calendar.DAY_OF_MONTH)
        } else {
            false
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(p0: Parcel?, p1: Int) {

    }
}
