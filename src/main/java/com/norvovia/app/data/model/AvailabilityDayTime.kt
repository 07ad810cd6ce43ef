package com.norvovia.app.data.model

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * One day of the week ("mon" to "sun") and the periods marked on it. Two entries are equal when
 * their days are, which is how the availability widget finds a day in its list.
 */
@SuppressLint("ParcelCreator")
@Parcelize
class AvailabilityDayTime @JvmOverloads constructor(
    val day: String?,
    var isMorning: Boolean = false,
    var isAfternoon: Boolean = false,
    var isNight: Boolean = false
) : Parcelable {

    constructor(other: AvailabilityDayTime) : this(other.day, other.isMorning, other.isAfternoon, other.isNight)

    override fun equals(other: Any?) = other is AvailabilityDayTime && other.day == day

    override fun hashCode() = day?.hashCode() ?: 0
}
