/*
 * Declares the booking HTTP endpoints as a Retrofit interface and builds the client that
 * implements them. Every call sends a View header, and most post a JSON body. Each returns an
 * RxJava Observable that emits the parsed reply or an error. Factory.create wires an OkHttp client
 * into Retrofit with Gson conversion. The client runs the token interceptor and then logging,
 * allows three concurrent requests per host and uses 90-second timeouts. Callers get an instance
 * there before making any request.
 */
package com.norvovia.app.data.store.remote.service

import android.content.Context
import android.content.pm.ApplicationInfo

import com.norvovia.app.common.constant.ServerSetting
import com.norvovia.app.data.model.AdQuadrasByLatLongModel
import com.norvovia.app.data.model.BookPriceModel
import com.norvovia.app.data.model.BookPricePost
import com.norvovia.app.data.model.Booking
import com.norvovia.app.data.model.BookingAndEstablishment
import com.norvovia.app.data.model.CancelBookingPost
import com.norvovia.app.data.model.ConfirmBookingPost
import com.norvovia.app.data.model.EstablishmentAvailableTimePost
import com.norvovia.app.data.model.EstablishmentAvailableTimes
import com.norvovia.app.data.model.EstablishmentToBookPost
import com.norvovia.app.data.model.EstablishmentsToBookNear
import com.norvovia.app.data.model.FavoriteEstablishments
import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.model.GetBookingServiceAvailablePost
import com.norvovia.app.data.model.LatLongPost
import com.norvovia.app.data.model.MyNextBookings
import com.norvovia.app.data.model.NextBookingsV2
import com.norvovia.app.data.model.PlaceAvailableServiceModel
import com.norvovia.app.data.model.VerifyBookingAvailableModel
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
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface BookingService {

    /**
     * This and getBookingsAndEstablishments both post a LatLongPost and parse into
     * BookingAndEstablishment, so either result fits code that takes that type.
     */
    @POST("Booking/ADQuadrasEstablishmentsToMain")
    fun getAdToMain(@Header("View") view: String,
                    @Body body: LatLongPost): Observable<BookingAndEstablishment>

    @POST("Booking/GetEstablishmentsToBooking_v2")
    fun getEstablishmentsToBook(@Header("View") view: String,
                                @Body body: EstablishmentToBookPost): Observable<EstablishmentsToBookNear>

    @POST("Booking/AdQuadrasByLatLong")
    fun getAdQuadrasByLatLong(@Header("View") view: String,
                              @Body body: LatLongPost): Observable<AdQuadrasByLatLongModel>

    /**
     * Takes the same request type as getBookingServiceAvailable; only the path and the reply model
     * differ.
     */
    @POST("Booking/GetBookingAdQuadrasAndManagerAvailable")
    fun verifyBookingAvailable(
        @Header("View") view: String,
        @Body body: GetBookingServiceAvailablePost
    ): Observable<VerifyBookingAvailableModel>

    /**
     * GenericResponse carries the outcome of a 2xx reply; a non-2xx status reaches the subscriber
     * as an HttpException through onError instead.
     */
    @POST("Booking/CreateBooking_V2")
    fun confirmBooking(@Header("View") view: String,
                       @Body body: ConfirmBookingPost): Observable<GenericResponse>

    @POST("Booking/CancelBooking")
    fun cancelBooking(@Header("View") view: String,
                      @Body body: CancelBookingPost): Observable<GenericResponse>

    @POST("Booking/BookingPrice")
    fun getBookingPrice(@Header("View") view: String,
                        @Body body: BookPricePost): Observable<BookPriceModel>

    @POST("Booking/NextBookings_v2")
    fun getNextBookings_v2(@Header("View") view: String,
                        @Body body: LatLongPost): Observable<NextBookingsV2>

    @POST("Booking/EstablishmentsToMain_v2")
    fun getBookingsAndEstablishments(
        @Header("View") view: String,
        @Body body: LatLongPost
    ): Observable<BookingAndEstablishment>

    @POST("Booking/ManagerEstablishmentsToMain")
    fun getManagersToMain(
        @Header("View") view: String,
        @Body body: LatLongPost
    ): Observable<BookingAndEstablishment>

    /**
     * GET with no body, so the View header is the only per-call input; getNextBookings_v2 is the
     * variant that posts a LatLongPost.
     */
    @GET("Booking/GetNextBookings")
    fun getNextBookings(@Header("View") view: String): Observable<MyNextBookings>

    @POST("Booking/getBookingServiceAvailable")
    fun getBookingServiceAvailable(
        @Header("View") view: String,
        @Body body: GetBookingServiceAvailablePost
    ): Observable<PlaceAvailableServiceModel>

    @POST("Booking/GetTimeAvailableToBooking_v2")
    fun getEstablishmentsAvailableTime(
        @Header("View") view: String,
        @Body body: EstablishmentAvailableTimePost
    ): Observable<EstablishmentAvailableTimes>

    /**
     * bookingID is URL-encoded into the query string: an id of 42 requests
     * Booking/GetBookingDetails?bookingId=42 relative to the base URL.
     */
    @GET("Booking/GetBookingDetails")
    fun getBookingDetails(@Header("View") view: String, @Query("bookingId") bookingID: String): Observable<Booking>

    @GET("Booking/GetFavorites")
    fun getFavoriteList(@Header("View") view: String): Observable<FavoriteEstablishments>

    companion object Factory {
        // Builds a new OkHttpClient on each call, so every returned service has its own dispatcher
        // and connection pool, and the per-host limit is not shared between instances.
        fun create(context: Context): BookingService {
            // In debuggable builds, BODY level logs the request and response lines, headers and
            // full bodies of every call. Other builds log nothing.
            val debuggable = (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
            val interceptor = HttpLoggingInterceptor().setLevel(
                if (debuggable) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
            )

            val dispatcher = Dispatcher()
            // At most three requests to one host run at once on this client; further enqueued
            // calls wait in the dispatcher queue until one finishes.
            dispatcher.maxRequestsPerHost = 3

            // Application interceptors run in the order added, so the logging interceptor sees
            // each request after BasicValidTokenAuthInterceptor has passed it on.
            val builder =
                OkHttpClient.Builder().addInterceptor(
                    BasicValidTokenAuthInterceptor(
                        context
                    )
                ).addInterceptor(interceptor)
            builder.dispatcher(dispatcher)
            // Connecting, each wait between bytes while reading, and writing each get 90 seconds;
            // a stall fails with an IOException that the Observable delivers as an error.
            builder.readTimeout(90, TimeUnit.SECONDS)
                .writeTimeout(90, TimeUnit.SECONDS)
                .connectTimeout(90, TimeUnit.SECONDS)
            // RxJava2CallAdapterFactory.create() makes calls synchronous, so a request runs on the
            // subscribing thread and callers need subscribeOn to keep it off the main thread.
            return Retrofit.Builder().baseUrl(ServerSetting.url("https://api.courtbooking.example/"))
                .addCallAdapterFactory(
                    RxJava2CallAdapterFactory.create()
                )
                .addConverterFactory(GsonConverterFactory.create())
                .client(builder.build())
                .build().create(BookingService::class.java)
        }
    }
}
