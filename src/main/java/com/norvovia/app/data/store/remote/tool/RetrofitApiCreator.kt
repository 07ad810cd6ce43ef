/*
 * Builds the Retrofit instance used for the app's API calls. Its OkHttp client runs the token
 * interceptor, then logging, with a per-host request cap and 90 s timeouts, plus RxJava2 call
 * adapters and Gson conversion. Each call creates a new client, dispatcher and interceptor
 * instance.
 */
package com.norvovia.app.data.store.remote.tool

import com.norvovia.app.common.constant.ServerSetting
import android.content.Context

import java.util.concurrent.TimeUnit

import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitApiCreator {

    companion object {

        fun getConfiguredRetrofit(context: Context): Retrofit {

            val logging = HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC)

            // Each call gets a new Dispatcher, so the per-host cap of 3 applies per returned
            // Retrofit instance, not across all of them.
            val dispatcher = Dispatcher()
            // Limit to 3 the number of requests per host
            dispatcher.maxRequestsPerHost = 3

            // Application interceptors run in the order they are added. The token interceptor's
            // rewritten request therefore reaches the logging interceptor, and the log shows the
            // added headers.
            val httpClient = OkHttpClient.Builder()
                    .addInterceptor(BasicValidTokenAuthInterceptor(context))
                    .addInterceptor(logging)
                    .dispatcher(dispatcher)
                    .readTimeout(90, TimeUnit.SECONDS)
                    .writeTimeout(90, TimeUnit.SECONDS)
                    .connectTimeout(90, TimeUnit.SECONDS)

            val builder = Retrofit.Builder()
                    .baseUrl(ServerSetting.url("https://api.service.example/"))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(httpClient.build())

            return builder.build()
        }

    }

}
