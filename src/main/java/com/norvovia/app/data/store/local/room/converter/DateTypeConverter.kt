/*
 * Lets Room store Date fields as epoch milliseconds in nullable integer columns.
 */
package com.norvovia.app.data.store.local.room.converter

import android.arch.persistence.room.TypeConverter

import java.util.Date

import kotlin.jvm.JvmStatic

object DateTypeConverter {

    @TypeConverter
    @JvmStatic
    fun toDate(value: Long?): Date? = value?.let { Date(it) }

    @TypeConverter
    @JvmStatic
    fun toTimestamp(value: Date?): Long? =
            value?.time
}
