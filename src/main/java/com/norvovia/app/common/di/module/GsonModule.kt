package com.norvovia.app.common.di.module

import com.google.gson.Gson

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
class GsonModule {

    /**
     * The Gson of the injected Retrofit client: no naming policy, so every JSON key is the field
     * name, as for the other clients.
     */
    @Provides
    @Singleton
    fun providesGson(): Gson {
        return Gson()
    }
}
