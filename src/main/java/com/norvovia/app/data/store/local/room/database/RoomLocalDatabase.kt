/*
 * Declares the Room database that holds the Sample table at the configured version. It registers
 * the Date converter for its entities and DAOs and hands out the SampleDao that Room generates.
 */
package com.norvovia.app.data.store.local.room.database

import android.arch.persistence.room.Database
import android.arch.persistence.room.RoomDatabase
import android.arch.persistence.room.TypeConverters

import com.norvovia.app.data.store.local.room.constant.RoomDatabaseConstants
import com.norvovia.app.data.store.local.room.converter.DateTypeConverter
import com.norvovia.app.data.store.local.room.dao.SampleDao
import com.norvovia.app.data.store.local.room.entity.Sample

/**
 * Changing Sample's columns means raising this version, and Room then needs a migration for an
 * existing database file.
 */
@Database(
        entities = [
            Sample::class
        ],
        version = RoomDatabaseConstants.roomDatabaseVersion
)
@TypeConverters(DateTypeConverter::class)
abstract class RoomLocalDatabase : RoomDatabase() {
    abstract fun sampleDao(): SampleDao
}
