/*
 * Turns a list of arbitrary objects into JSON text with Gson and back, so Room can keep the list
 * in one text column.
 */
package com.norvovia.app.data.store.local.room.converter

import android.arch.persistence.room.TypeConverter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import kotlin.jvm.JvmStatic

object ListToAnyConverter {
    private val daggerGson = Gson()

    @TypeConverter
    @JvmStatic
    fun ListAnyToString(someObjects: List<Any>): String = daggerGson.toJson(someObjects)

    @TypeConverter
    @JvmStatic
    fun stringToListAny(data: String?): List<Any> {
        // A null column comes back as an empty list, never as null.
        if (data == null) {
            return emptyList()
        }

        // The anonymous TypeToken subclass keeps the generic list type that type erasure would
        // otherwise drop, and Gson then builds plain maps, lists, strings and doubles for the
        // elements.
        val listType = object : TypeToken<List<Any>>() {

        }.type

        return daggerGson.fromJson(data, listType)
    }
}
