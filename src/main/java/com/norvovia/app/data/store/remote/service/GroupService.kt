/*
 * Describes the group endpoints of the remote API for Retrofit and builds a live implementation of
 * them. Calling a method returns an Observable, and on subscription the request passes through
 * BasicValidTokenAuthInterceptor, then the logger, then to the server. Gson then maps the response
 * body onto the declared model.
 */
package com.norvovia.app.data.store.remote.service

import android.content.Context
import android.content.pm.ApplicationInfo
import com.norvovia.app.common.constant.ServerSetting
import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.model.GetTop3PlayersPost
import com.norvovia.app.data.model.GroupFromReferralModel
import com.norvovia.app.data.model.GroupRankingPlayers
import com.norvovia.app.data.model.JoinGroupPost
import com.norvovia.app.data.model.MatchResultModel
import com.norvovia.app.data.model.MyGroupsV2
import com.norvovia.app.data.model.SetAdminPost
import com.norvovia.app.data.model.Top3RankingPlayers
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

interface GroupService {

    /**
     * Each method sends a View header that becomes "And" when a Kotlin caller omits it; Java
     * callers must pass it themselves.
     */
    @GET("Groups/GroupFromReferralCode")
    fun getGroupDetailFromReferral(
        @Header("View")
        view: String="And",
        @Query("referralCode") referralCode:String
    ): Observable<GroupFromReferralModel>

    @POST("Groups/EnterGroup")
    fun joinGroup(
        @Header("View")
        view: String="And",
        @Body body: JoinGroupPost
    ): Observable<GenericResponse>

    @POST("Groups/SetGroupManagers")
    fun setAdmin(
        @Header("View")
        view: String="And",
        @Body body: SetAdminPost
    ): Observable<GenericResponse>


    /**
     * If date is omitted, the query reads like ?groupId=7&date=General.
     */
    @GET("Ranking/GroupRankingPlayers")
    fun getGroupRankingPlayers(
        @Header("View")
        view: String="And",
        @Query("groupId")groupId:String,
        @Query("date")date:String="General"
    ): Observable<GroupRankingPlayers>

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path
     * segment in the base URL, while paths without one are appended to it.
     */
    @POST("/Ranking/GroupRanking_v2")
    fun getGroupRanking(
        @Header("View")
        view: String="And",
        @Body body: GetTop3PlayersPost
    ): Observable<MatchResultModel>
    @POST("/Ranking/MVPGroup_v2")
    fun getTop3Players(
        @Header("View")
        view: String="And",
        @Body body: GetTop3PlayersPost
    ): Observable<Top3RankingPlayers>


    @GET("/Groups/MyGroups_v2")
    fun getMyGroups(
        @Header("View")
        view: String="And"
    ): Observable<MyGroupsV2>

    @GET("/Groups/MyGroups_v3")
    fun getMyGroupsV3(
        @Header("View")
        view: String="And"
    ): Observable<MyGroupsV2>

    companion object Factory {

        fun create(context: Context): GroupService {

            // This client's own Dispatcher lets at most 3 requests run to one host at once; extra
            // calls wait in its queue.
            val dispatcher = Dispatcher()
            dispatcher.maxRequestsPerHost = 3

            // FLAG_DEBUGGABLE mirrors the manifest's debuggable attribute.
            val debuggable = (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
            val interceptor = HttpLoggingInterceptor().setLevel(
                if (debuggable) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE)

            // Interceptors run in the order added, so the logger sees the request after
            // BasicValidTokenAuthInterceptor has processed it.
            val client = OkHttpClient.Builder()
                .addInterceptor(BasicValidTokenAuthInterceptor(context))
                .addInterceptor(interceptor)
                .dispatcher(dispatcher)
                .readTimeout(90, TimeUnit.SECONDS)
                .writeTimeout(90, TimeUnit.SECONDS)
                .connectTimeout(90, TimeUnit.SECONDS)
                .build()

            // RxJava2CallAdapterFactory.create() runs each call synchronously on the subscribing
            // thread, and a non-2xx status reaches subscribers as an HttpException error.
            val retrofit = Retrofit.Builder()
                .baseUrl(ServerSetting.url("https://api.example/"))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build()

            return retrofit.create(GroupService::class.java)
        }
    }

}
