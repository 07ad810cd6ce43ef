/*
 * Declares three establishment endpoints as a Retrofit interface and builds their client. Each
 * call sends the View header and a JSON body, and it returns an Observable of the parsed reply.
 * Factory.create uses the same client setup as BookingService.Factory: token interceptor then
 * logging, three requests per host and 90-second timeouts.
 */
package com.norvovia.app.data.store.remote.service

import android.content.Context
import android.content.pm.ApplicationInfo

import com.norvovia.app.common.constant.ServerSetting
import com.norvovia.app.data.model.EstablishmentCard
import com.norvovia.app.data.model.FavoriteEstablishmentPost
import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.model.LatLongPost
import com.norvovia.app.data.model.RegisterAnalyticEstablishmentPost
import com.norvovia.app.data.store.remote.tool.BasicValidTokenAuthInterceptor

import io.reactivex.Observable

import java.util.concurrent.TimeUnit

import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface EstablishmentService {

    @POST("Booking/EstablishmentsToMain")
    fun nearEstablishments(
        @Header("View") view: String,
        @Body body: LatLongPost
    ): Observable<EstablishmentCard>

    /**
     * Gson parses the reply body as a JSON boolean, so a body of true emits true and false emits
     * false.
     */
    @POST("Booking/RegisterAnalytic")
    fun registerAnalyticEstablishment(
        @Header("View") view: String,
        @Body body: RegisterAnalyticEstablishmentPost
    ): Observable<Boolean>

    @POST("Booking/SaveFavoriteEstablishment")
    fun favoriteEstablishment(@Header("View") view: String,
                              @Body body: FavoriteEstablishmentPost): Observable<GenericResponse>

    companion object Factory {
        // Each call constructs a separate client with its own dispatcher and connection pool. The
        // auth interceptor runs before logging, so the logs show each request as the auth
        // interceptor passes it on.
        fun create(context: Context): EstablishmentService {
            val dispatcher = Dispatcher()
            dispatcher.maxRequestsPerHost = 3

            // Full request and response bodies are logged only in debuggable builds; otherwise the
            // logging interceptor stays at NONE and logs nothing.
            val debuggable = (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
            val interceptor = HttpLoggingInterceptor().setLevel(
                if (debuggable) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE)
            val builder =
                OkHttpClient.Builder().addInterceptor(
                    BasicValidTokenAuthInterceptor(
                        context
                    )
                ).addInterceptor(interceptor)
            builder.dispatcher(dispatcher)
            builder.readTimeout(90, TimeUnit.SECONDS)
                .writeTimeout(90, TimeUnit.SECONDS)
                .connectTimeout(90, TimeUnit.SECONDS)
            // The RxJava2 adapter is created without a scheduler, so each request runs
            // synchronously on whichever thread subscribes.
            return Retrofit.Builder().baseUrl(ServerSetting.url("https://api.courtbooking.example/"))
                .addCallAdapterFactory(
                    RxJava2CallAdapterFactory.create()
                )
                .addConverterFactory(GsonConverterFactory.create())
                .client(builder.build())
                .build().create(EstablishmentService::class.java)
        }
    }
}
