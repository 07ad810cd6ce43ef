/*
 * Declares the Retrofit contract for the profile, email-code, friend, achievement and nationality
 * endpoints, and builds a client for it through create. Each method sends its first argument as a
 * View header. POST methods serialize their body to JSON with Gson, and GET methods pass their
 * values as URL query parameters. Observable results send a new request on each subscription and
 * emit the parsed model or an error. saveSharedLinkCall instead returns a Call that does nothing
 * until the caller executes or enqueues it.
 */
package com.norvovia.app.data.store.remote.service

import android.content.Context
import android.content.pm.ApplicationInfo

import com.norvovia.app.common.constant.ServerSetting
import com.norvovia.app.data.model.CheckAccountModel
import com.norvovia.app.data.model.CheckProfilePost
import com.norvovia.app.data.model.ConfirmationCodeResponse
import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.model.LatLongPost
import com.norvovia.app.data.model.ListOfAchievementsModel
import com.norvovia.app.data.model.NationalitiesModel
import com.norvovia.app.data.model.NationalityPost
import com.norvovia.app.data.model.PlayerRecordsModel
import com.norvovia.app.data.model.PlayerStatsModel
import com.norvovia.app.data.model.Profile
import com.norvovia.app.data.model.ProfileToMainModel
import com.norvovia.app.data.model.RemovePlayerPost
import com.norvovia.app.data.model.SaveLinkPost
import com.norvovia.app.data.model.SendEmailCodeCreateAccountPost
import com.norvovia.app.data.model.SendEmailCodeEditAccountPost
import com.norvovia.app.data.model.SendEmailCodeLoginPost
import com.norvovia.app.data.model.StatsPost
import com.norvovia.app.data.model.TotalAchievemetsModel
import com.norvovia.app.data.model.UseLinkPost
import com.norvovia.app.data.model.UserCareerModel
import com.norvovia.app.data.model.UserFriendsModel
import com.norvovia.app.data.model.UserLevel
import com.norvovia.app.data.store.remote.tool.BasicValidTokenAuthInterceptor

import io.reactivex.Observable

import java.util.concurrent.TimeUnit

import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface ProfileService {
    companion object Factory {
        /**
         * Same client setup as MatchService.create: a new client on every call, at most 3
         * concurrent requests to the host, full-body logging in debuggable builds only, after the token interceptor, and 90 s
         * timeouts.
         */
        fun create(context: Context): ProfileService {
            val dispatcher = Dispatcher()
            dispatcher.maxRequestsPerHost = 3
            val debuggable = (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
            val logging = HttpLoggingInterceptor().setLevel(
                if (debuggable) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE)
            val httpClient = OkHttpClient.Builder().
                addInterceptor(BasicValidTokenAuthInterceptor(context)).
                        addInterceptor(logging).
                        dispatcher(dispatcher).
                        readTimeout(90, TimeUnit.SECONDS).
                        writeTimeout(90, TimeUnit.SECONDS).
                        connectTimeout(90, TimeUnit.SECONDS)
            // Adding the converter before the call adapter, the reverse of MatchService, changes
            // nothing: converters and adapters are kept in separate lists, and each list here
            // holds one factory.
            val retrofit = Retrofit.Builder().
                baseUrl(ServerSetting.url("https://api.service.example/")).
                addConverterFactory(GsonConverterFactory.create()).
                addCallAdapterFactory(RxJava2CallAdapterFactory.create()).
                client(httpClient.build()).build()
            // Annotations on each method are parsed on that method's first call, so a bad
            // declaration surfaces then rather than in create.
            return retrofit.create(ProfileService::class.java)
        }
    }

    @POST("Profile/SendEmailCodeCreateAccount")
    fun sendEmailCodeCreateAccount(@Header("View") flag: String, @Body body: SendEmailCodeCreateAccountPost): Observable<ConfirmationCodeResponse>

    //Same endpoint as saveSharedLink, returned as a plain Call instead of an Observable
    @POST("Profile/SaveSharedLink")
    fun saveSharedLinkCall(@Header("View") flag: String, @Body body: SaveLinkPost): Call<GenericResponse>

    /**
     * Each subscription posts the link again, so subscribing twice saves it twice on the server
     * side of the call.
     */
    @POST("Profile/SaveSharedLink")
    fun saveSharedLink(@Header("View") flag: String, @Body saveLinkPost: SaveLinkPost): Observable<GenericResponse>

    /**
     * UseLinkPost is also the body type for both achievement endpoints below.
     */
    @POST("Profile/UseSharedLink")
    fun useSharedLink(@Header("View") flag: String, @Body getMatchId: UseLinkPost): Observable<GenericResponse>

    @POST("Profile/Achievements")
    fun getListOfAchievements(@Header("View") flag: String, @Body istTypeInModel: UseLinkPost): Observable<ListOfAchievementsModel>

    @POST("Profile/TotalAchievements")
    fun getTotalOfAchievements(@Header("View") flag: String, @Body istTypeInModel: UseLinkPost): Observable<TotalAchievemetsModel>

    /**
     * The v2 profile is fetched by GET with no body, while v3 posts a LatLongPost; both parse into
     * ProfileToMainModel.
     */
    @GET("Profile/GetProfileToMain_v2")
    fun getProfileToMain(@Header("View") flag: String): Observable<ProfileToMainModel>

    @POST("Profile/GetProfileToMain_v3")
    fun getProfileToMainV3(@Header("View") flag: String, @Body getMatchId: LatLongPost): Observable<ProfileToMainModel>

    @POST("Profile/GetPlayerStatistics")
    fun getPlayersStats(@Header("View") flag: String, @Body filter: StatsPost): Observable<PlayerStatsModel>

    @GET("Profile/UserCareer")
    fun getUserCareer(@Header("View") flag: String): Observable<UserCareerModel>

    /**
     * When userId is null, Retrofit drops the parameter, so the request goes to
     * Profile/GetPlayerRecords with no query string at all.
     */
    @GET("Profile/GetPlayerRecords")
    fun getPlayerRecords(@Header("View") flag: String, @Query("userId") body: String?): Observable<PlayerRecordsModel>

    /**
     * Same null rule as getPlayerRecords: "u1" gives Profile/GetProfile?userId=u1, and null gives
     * the bare path.
     */
    @GET("Profile/GetProfile")
    fun getProfile(@Header("View") flag: String, @Query("userId") body: String?): Observable<Profile>

    @GET("Profile/GetUserLevel")
    fun getUserLevel(@Header("View") flag: String): Observable<UserLevel>

    @POST("Profile/SendEmailCodeEditAccount")
    fun sendEmailCodeEditAccount(@Header("View") flag: String, @Body getUserEmail: SendEmailCodeEditAccountPost): Observable<ConfirmationCodeResponse>

    @POST("Profile/SendEmailCodeLogin")
    fun sendEmailCodeLogin(@Header("View") flag: String, @Body body: SendEmailCodeLoginPost): Observable<ConfirmationCodeResponse>

    @POST("Profile/CheckProfile")
    fun checkProfileStatus(@Header("View") flag: String, @Body body: CheckProfilePost): Observable<CheckAccountModel>

    /**
     * Adding and removing a friend both send a RemovePlayerPost body, to different _v2 paths.
     */
    @POST("Profile/AddFriend_v2")
    fun addFriendV2(@Header("View") flag: String, @Body getPlayerId: RemovePlayerPost): Observable<GenericResponse>

    /**
     * Paging values are passed as strings. For example, skip "20" and take "10" give
     * ?skip=20&take=10, and a null take leaves only ?skip=20.
     */
    @GET("Profile/GetUserFriends_v2")
    fun getUserFriendsV2(@Header("View") flag: String, @Query("skip") skip: String?, @Query("take") take: String?): Observable<UserFriendsModel>

    @POST("Profile/RemoveFriend_v2")
    fun removeFriendV2(@Header("View") flag: String, @Body playerToRemove: RemovePlayerPost): Observable<GenericResponse>

    @GET("Profile/GetNationalities")
    fun getNationalities(@Header("View") flag: String): Observable<NationalitiesModel>

    /**
     * The NationalityPost is sent as JSON. The list that getNationalities returns is a separate
     * GET with no parameters.
     */
    @POST("Profile/SetNationality")
    fun setNationality(@Header("View") flag: String, @Body nationalityModel: NationalityPost): Observable<GenericResponse>

    //Booking Email Code
    @POST("Profile/SendEmailCodeBooking")
    fun sendEmailCodeBooking(@Header("View") flag: String): Observable<ConfirmationCodeResponse>
}
