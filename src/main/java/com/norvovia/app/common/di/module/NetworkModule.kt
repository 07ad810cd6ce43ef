/*
 * Dagger module that assembles the HTTP stack. A logging interceptor, the token auth interceptor,
 * a disk cache and a dispatcher feed one OkHttpClient. Retrofit then combines that client with a
 * Gson converter, an RxJava2 call adapter and the named base URL from SettingsModule. Every
 * binding is a singleton, so all services built from the Retrofit instance share one client, cache
 * and set of connection limits.
 */
package com.norvovia.app.common.di.module

import android.app.Application
import android.content.Context

import com.norvovia.app.data.store.remote.tool.BasicValidTokenAuthInterceptor
import com.google.gson.Gson

import dagger.Module
import dagger.Provides

import java.io.File
import java.util.concurrent.TimeUnit

import javax.inject.Named
import javax.inject.Singleton

import okhttp3.Cache
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

@Module
class NetworkModule {

    @Provides
    @Singleton
    fun provideBasicValidTokenAuthInterceptor(applicationContext: Context): BasicValidTokenAuthInterceptor {
        return BasicValidTokenAuthInterceptor(applicationContext)
    }

    @Provides
    @Singleton
    internal fun providesGsonConverterFactory(gson: Gson): GsonConverterFactory {
        return GsonConverterFactory.create(gson)
    }

    @Provides
    @Singleton
    internal fun providesHttpLoggingInterceptor(): HttpLoggingInterceptor {
        val logging = HttpLoggingInterceptor()
        // With level NONE the interceptor stays in the chain but logs nothing; raise the level
        // here to see request and response logs.
        logging.level = HttpLoggingInterceptor.Level.NONE
        return logging
    }

    @Provides
    @Singleton
    internal fun providesOkHttpCache(application: Application): Cache {
        // Responses are cached in a "responses" folder under the app cache directory, capped at 10
        // * 1024 * 1024 = 10,485,760 bytes.
        val cacheLocation = File(application.cacheDir, CHILD_PATH)
        return Cache(cacheLocation, CACHE_SIZE_10_MB.toLong())
    }

    // Provides OkHttpClient Instance
    @Provides
    @Singleton
    internal fun providesOkHttpClient(
        cache: Cache,
        httpLoggingInterceptor: HttpLoggingInterceptor,
        basicValidTokenAuthInterceptor: BasicValidTokenAuthInterceptor
    ): OkHttpClient {
        val dispatcher = Dispatcher()
        // At most 3 requests to the same host run at once; further calls to that host wait in the
        // dispatcher's queue.
        dispatcher.maxRequestsPerHost = MAX_REQUESTS_PER_HOST
        // Application interceptors run in the order they are added, so logging sees a request
        // before the auth interceptor handles it. The same 30-second limit applies to connect,
        // write and read.
        return OkHttpClient.Builder()
            .addInterceptor(httpLoggingInterceptor)
            .addInterceptor(basicValidTokenAuthInterceptor)
            .dispatcher(dispatcher)
            .cache(cache)
            .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT, TimeUnit.SECONDS)
            .build()
    }

    // Provides retrofit instance
    @Provides
    @Singleton
    internal fun providesRetrofit(
        gsonConverterFactory: GsonConverterFactory,
        okHttpClient: OkHttpClient,
        rxJava2CallAdapterFactory: RxJava2CallAdapterFactory,
        @Named(SettingsModule.BASE_URL) baseUrl: String
    ): Retrofit {
        // Retrofit needs a base URL ending in a slash, or build throws; the value injected under
        // SettingsModule.BASE_URL ends with one.
        return Retrofit.Builder().addConverterFactory(gsonConverterFactory)
            .addCallAdapterFactory(rxJava2CallAdapterFactory)
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .build()

    }

    @Provides
    @Singleton
    internal fun providesRxJava2CallAdapterFactory(): RxJava2CallAdapterFactory {
        return RxJava2CallAdapterFactory.create()
    }

    companion object {

        private const val CHILD_PATH = "responses"

        private const val CACHE_SIZE_10_MB = 10 * 1024 * 1024

        private const val TIMEOUT = 30L

        private const val MAX_REQUESTS_PER_HOST = 3
    }

}
