/*
 * Dagger module that exposes SampleDao by asking the singleton RoomLocalDatabase for it, so every
 * DAO consumer depends on DataBaseModule's database binding.
 */
package com.norvovia.app.common.di.module

import com.norvovia.app.data.store.local.room.dao.SampleDao
import com.norvovia.app.data.store.local.room.database.RoomLocalDatabase

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
class DaoModule {

    @Provides
    @Singleton
    fun provideSampleDao(localDatabase: RoomLocalDatabase): SampleDao {
        return localDatabase.sampleDao()
    }

}
