/*
 * Dagger module that builds one GPSTracker from the application Context bound in ApplicationModule
 * and shares it as a singleton.
 */
package com.norvovia.app.common.di.module

import android.content.Context

import com.norvovia.app.common.tools.GPSTracker

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
class GPSModule {

    @Provides
    @Singleton
    fun provideGPSTracker(applicationContext: Context): GPSTracker {
        return GPSTracker(applicationContext)
    }
}
