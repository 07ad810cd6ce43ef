/*
 * Dagger module that supplies the server base URL as a String qualified by the name in BASE_URL,
 * which NetworkModule reads to configure Retrofit.
 */
package com.norvovia.app.common.di.module

import com.norvovia.app.common.constant.ServerSetting
import dagger.Module
import dagger.Provides

import javax.inject.Named
import javax.inject.Singleton

@Module
class SettingsModule {

    @Provides
    @Named(BASE_URL)
    @Singleton
    internal fun provideServerUrl(): String {
        return ServerSetting.url("https://api.server.example/")
    }

    companion object {
        const val BASE_URL = "Settings.ServerUrl"
    }

}
