/*
 * Dagger module that builds the Room database once per singleton scope, in a database named
 * "AppLocalDatabase", using the injected Application as its context.
 */
package com.norvovia.app.common.di.module

import android.app.Application
import android.arch.persistence.room.Room

import com.norvovia.app.data.store.local.room.database.RoomLocalDatabase

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
class DataBaseModule {

    @Provides
    @Singleton
    fun provideLocalDatabase(application: Application): RoomLocalDatabase =
            Room.databaseBuilder(application, RoomLocalDatabase::class.java, "AppLocalDatabase").build()
}
