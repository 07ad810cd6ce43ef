/*
 * Limits a material date picker: days before today in the current month are out of range, and so
 * are days after maxTime's day in maxTime's month. Years and start and end dates come straight
 * from the two calendars.
 */
package com.norvovia.app.presentation.ui.activity

import android.os.Parcel
import com.wdullaer.materialdatetimepicker.date.DateRangeLimiter
import java.util.Calendar

class OpenDateDialogLimiter(val now: Calendar, private val maxTime: Calendar) : DateRangeLimiter {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {

    }

    override fun isOutOfRange(year: Int, month: Int, day: Int): Boolean {
        // month is compared with Calendar.MONTH, so it is zero-based. For example, with now on 10
        // March, 9 March is rejected and 11 March is allowed.
        if(year == now.get(Calendar.YEAR) && month == now.get(Calendar.MONTH)){
            if (day < now.get(Calendar.DAY_OF_MONTH)) {
                return true
            }
        }else if(year == maxTime.get(Calendar.YEAR) && month == maxTime.get(Calendar.MONTH)){
            if (day > maxTime.get(Calendar.DAY_OF_MONTH)) {
                return true
            }
        }
        return false
    }

    /**
     * Returns the day unchanged; it does not move it to the nearest allowed date.
     */
    override fun setToNearestDate(day: Calendar): Calendar = day

    override fun getMinYear(): Int = now.get(Calendar.YEAR)

    override fun getMaxYear(): Int = maxTime.get(Calendar.YEAR)

    override fun getStartDate(): Calendar = now

    override fun getEndDate(): Calendar = maxTime
}
