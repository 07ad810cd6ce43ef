/*
 * Declares the remote ranking API as a Retrofit interface and builds its client. Each method maps
 * to one relative endpoint path and sends the user token in the View header. Each returns an
 * RxJava 2 Observable whose request runs only when subscribed, so every subscription issues its
 * own request. GET calls pass the match id as the matchId query parameter, while POST calls turn a
 * model object into JSON through Gson. Factory.create puts the auth and logging interceptors, a
 * per-host limit and timeouts into an OkHttp client, then hands it to Retrofit to generate the
 * implementation.
 */
package com.norvovia.app.data.store.remote.service

import android.content.Context
import android.content.pm.ApplicationInfo

import com.norvovia.app.common.constant.ServerSetting
import com.norvovia.app.data.model.AddScorePost
import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.model.GetOrganizerPost
import com.norvovia.app.data.model.MVPMatch
import com.norvovia.app.data.model.NoShow
import com.norvovia.app.data.model.NoShowPlayerPost
import com.norvovia.app.data.model.OrganizerRanking
import com.norvovia.app.data.model.PlaceRanking
import com.norvovia.app.data.model.PlaceToRankingModel
import com.norvovia.app.data.model.PlayerRanking
import com.norvovia.app.data.model.PlayersForRankingModel
import com.norvovia.app.data.model.SetScorePost
import com.norvovia.app.data.model.Top3RankingPlayers
import com.norvovia.app.data.store.remote.dto.ranking.AllPlayersForRankingDTO
import com.norvovia.app.data.store.remote.dto.ranking.OrganizerDetailsDTO
import com.norvovia.app.data.store.remote.dto.ranking.RankPlayersPost
import com.norvovia.app.data.store.remote.dto.ranking.RankingPlayerDTO
import com.norvovia.app.data.store.remote.dto.result.CheckViewedDTO
import com.norvovia.app.data.store.remote.dto.result.MatchResultDTO
import com.norvovia.app.data.store.remote.dto.result.ResultDTO
import com.norvovia.app.data.store.remote.dto.result.ResumeDTO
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

/**
 * Callers never implement this interface; they use the proxy from Factory.create. A non-2xx reply
 * reaches subscribers as an error rather than as a parsed body.
 */
interface RankingService {

    @GET("Ranking/MVPMatch")
    fun getMvpMatch(
            @Header("View") userToken: String,
            @Query("matchId") id: String): Observable<MVPMatch>

    /**
     * The id is nullable, and Retrofit leaves a null query value out, so a null id sends the
     * request with no matchId parameter. The same holds for getMyStatistics and getPlaceToRanking.
     */
    @GET("Ranking/MVPMatch_v2")
    fun getTop3Players(
            @Header("View") userToken: String,
            @Query("matchId") id: String?): Observable<Top3RankingPlayers>

    @GET("Ranking/GetMyStatistics")
    fun getMyStatistics(
            @Header("View") userToken: String,
            @Query("matchId") id: String?): Observable<RankingPlayerDTO>

    @GET("Ranking/ResumeViewed")
    fun checkIfIsFirstViewed(
            @Header("View") userToken: String,
            @Query("matchId") id: String): Observable<CheckViewedDTO>

    @GET("Ranking/FirstPlayersForRanking")
    fun getFirstPlayersForRanking(
            @Header("View") userToken: String,
            @Query("matchId") id: String): Observable<PlayersForRankingModel>

    @GET("Ranking/AllPlayersForRanking")
    fun getAllPlayersForRanking(
            @Header("View") userToken: String,
            @Query("matchId") id: String): Observable<PlayersForRankingModel>

    @GET("Ranking/AllPlayersForRanking_v2")
    fun getAllPlayersForRanking_v2(
            @Header("View") userToken: String,
            @Query("matchId") id: String): Observable<PlayersForRankingModel>

    @GET("Ranking/AllPlayersForRanking_v3")
    fun getAllPlayersForRanking_v3(
            @Header("View") userToken: String,
            @Query("matchId") id: String): Observable<PlayersForRankingModel>

    /**
     * Unlike the earlier variants, which all parse into PlayersForRankingModel, this one parses
     * into AllPlayersForRankingDTO, so its callers read a different shape.
     */
    @GET("Ranking/AllPlayersForRanking_v4")
    fun getAllPlayersForRanking_v4(
            @Header("View") userToken: String,
            @Query("matchId") id: String): Observable<AllPlayersForRankingDTO>

    /**
     * The RankPlayersPost is written to JSON by the Gson converter before sending.
     */
    @POST("Ranking/RankingPlayers")
    fun rankingPlayers(
            @Header("View") userToken: String,
            @Body body: RankPlayersPost): Observable<GenericResponse>

    @GET("Ranking/RankingResume_v2")
    fun getRankingResumeDetail(
            @Header("View") userToken: String,
            @Query("matchId") id: String): Observable<ResumeDTO>


    @POST("Ranking/RankingPlace")
    fun rankingPlace(
            @Header("View") userToken: String,
            @Body body: PlaceRanking): Observable<GenericResponse>


    @GET("Ranking/PlaceForRanking")
    fun getPlaceToRanking(
            @Header("View") userToken: String,
            @Query("matchId") intent: String?): Observable<PlaceToRankingModel>


    /**
     * setNoShow and setNoShow_v2 take the same NoShow body and differ only in the path they post
     * to.
     */
    @POST("Ranking/SetNoShow")
    fun setNoShow(
            @Header("View") userToken: String,
            @Body body: NoShow): Observable<GenericResponse>

    @POST("Ranking/SetNoShow_v2")
    fun setNoShow_v2(
            @Header("View") userToken: String,
            @Body body: NoShow): Observable<GenericResponse>


    /**
     * Uses the same endpoint as getPlayersRankingComplete. Gson maps the one JSON reply into
     * ResultDTO here and into MatchResultDTO there, reading only the fields each type declares.
     */
    @GET("Ranking/AllPlayersRankingComplete")
    fun getAllPlayersResult(
            @Header("View") userToken: String,
            @Query("matchId") id: String): Observable<ResultDTO>

    @POST("Ranking/RankingOrganizer")
    fun rankingOrganizer(
            @Header("View") userToken: String,
            @Body body: OrganizerRanking): Observable<GenericResponse>


    @GET("Ranking/AllPlayersRankingComplete")
    fun getPlayersRankingComplete(
            @Header("View") userToken: String,
            @Query("matchId") id: String): Observable<MatchResultDTO>


    /**
     * Fetches organizer details with a POST, so the lookup data travels in the GetOrganizerPost
     * body instead of URL parameters.
     */
    @POST("Ranking/OrganizerToRanking_v2")
    fun getOrganizerToRanking(
            @Header("View") userToken: String,
            @Body body: GetOrganizerPost): Observable<OrganizerDetailsDTO>

    @POST("Ranking/SetScore_v2")
    fun setPlayerScore(
            @Header("View") userToken: String,
            @Body body: SetScorePost): Observable<GenericResponse>


    @POST("Ranking/AddScore")
    fun addScore(
            @Header("View") userToken: String,
            @Body body: AddScorePost): Observable<GenericResponse>

    @POST("Ranking/RankingPlayer")
    fun rankingPlayer(
            @Header("View") userToken: String,
            @Body body: PlayerRanking): Observable<GenericResponse>


    /**
     * This path starts with Matches rather than Ranking; both resolve against the same base URL.
     */
    @POST("Matches/ChangePlayerNoShowStatus")
    fun toggleNoShowToPlayer(
            @Header("View") userToken: String,
            @Body body: NoShowPlayerPost): Observable<GenericResponse>


    @POST("Ranking/RankingOrganizer_v2")
    fun rankingOrganizerV2(
            @Header("View") userToken: String,
            @Body body: OrganizerRanking): Observable<GenericResponse>

    companion object Factory {
        fun create(context: Context): RankingService {


            val dispatcher = Dispatcher()
            // OkHttp's default limit is 5 per host. With 3, any further concurrent calls to the
            // same host wait in this dispatcher's queue, which belongs to this client alone.
            dispatcher.maxRequestsPerHost = 3

            // In debuggable builds, BODY logs the headers and full body of every request and
            // response. Other builds log nothing.
            val debuggable = (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
            val loggingInterceptor = HttpLoggingInterceptor().setLevel(
                if (debuggable) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE)

            // Application interceptors run in the order they are added, so the logger sees each
            // request after BasicValidTokenAuthInterceptor has handled it.
            val httpClientBuilder = OkHttpClient.Builder()
                    .addInterceptor(BasicValidTokenAuthInterceptor(context))
                    .addInterceptor(loggingInterceptor)
                    .dispatcher(dispatcher)

                    .readTimeout(90, TimeUnit.SECONDS)
                    .writeTimeout(90, TimeUnit.SECONDS)
                    .connectTimeout(90, TimeUnit.SECONDS)


            // Retrofit throws if the base URL does not end in a slash. The endpoint paths have no
            // leading slash, so they are appended under the base path rather than replacing it.
            val retrofit = Retrofit.Builder()
                    .baseUrl(ServerSetting.url("https://api.example/"))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(httpClientBuilder.build())
                    .build()


            // Returns a dynamic proxy. Each method call on it builds a new HTTP call wrapped in an
            // Observable.
            return retrofit.create(RankingService::class.java)

        }
    }
}
