/*
 * Declares the wallet API and builds its client. The total and removal calls send an id as a query
 * parameter. The two history calls post an ObjectIDPost as JSON to separate paths and both parse
 * into WalletHistory, while walletAddValue forwards a prebuilt body. Factory.create returns a
 * Retrofit proxy over an OkHttp client with the same interceptors, dispatcher limit and timeouts
 * as the ranking service, so tokens and logging behave the same for both.
 */
package com.norvovia.app.data.store.remote.service

import android.content.Context
import android.content.pm.ApplicationInfo

import com.norvovia.app.common.constant.ServerSetting
import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.model.ObjectIDPost
import com.norvovia.app.data.model.WalletHistory
import com.norvovia.app.data.model.WalletTotal
import com.norvovia.app.data.store.remote.tool.BasicValidTokenAuthInterceptor

import io.reactivex.Observable

import java.util.concurrent.TimeUnit

import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface WalletService {


    /**
     * The group id travels as the groupId query parameter. A non-2xx reply surfaces as an
     * Observable error, not as a WalletTotal.
     */
    @GET("Wallet/Total")
    fun getWalletTotal(
            @Header("View") userToken: String,
            @Query("groupId") groupId: String): Observable<WalletTotal>

    /**
     * Sends the entry id as groupManualWalletID in the query of a GET and reports the outcome as a
     * GenericResponse.
     */
    @GET("Wallet/RemoveValue")
    fun removeValue(
            @Header("View") userToken: String,
            @Query("groupManualWalletID") id: String): Observable<GenericResponse>

    @POST("Wallet/History")
    fun walletHistory(
            @Header("View") userToken: String,
            @Body body: ObjectIDPost): Observable<WalletHistory>

    /**
     * Takes the same body and result type as walletHistory; only the path differs, so the caller
     * chooses the version.
     */
    @POST("Wallet/History_v2")
    fun walletHistoryV2(
            @Header("View") userToken: String,
            @Body body: ObjectIDPost): Observable<WalletHistory>

    /**
     * A raw OkHttp RequestBody bypasses the Gson converter, so the caller must set the content
     * type and encode the payload itself.
     */
    @POST("Wallet/AddValue")
    fun walletAddValue(
            @Header("View") userToken: String,
            @Body body: RequestBody): Observable<GenericResponse>

    companion object Factory {
        // Each call builds its own client with the same setup as RankingService.create: at most 3
        // requests per host, 90 s timeouts and BODY logging in debuggable builds only.
        fun create(context: Context): WalletService {


            val dispatcher = Dispatcher()
            dispatcher.maxRequestsPerHost = 3

            val debuggable = (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
            val loggingInterceptor = HttpLoggingInterceptor().setLevel(
                    if (debuggable) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE)

            // The auth interceptor is added before the logger, so logged requests already carry
            // its changes.
            val httpClientBuilder = OkHttpClient.Builder()
                    .addInterceptor(BasicValidTokenAuthInterceptor(context))
                    .addInterceptor(loggingInterceptor)
                    .dispatcher(dispatcher)
                    .readTimeout(90, TimeUnit.SECONDS)
                    .writeTimeout(90, TimeUnit.SECONDS)
                    .connectTimeout(90, TimeUnit.SECONDS)


            // Retrofit throws if the base URL does not end in a slash. Relative paths such as
            // Wallet/Total resolve under it.
            val retrofit = Retrofit.Builder()
                    .baseUrl(ServerSetting.url("https://api.example/"))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(httpClientBuilder.build())

                    .build()


            return retrofit.create(WalletService::class.java)

        }
    }

}
