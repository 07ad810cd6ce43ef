/*
 * Declares the Retrofit contract for the match endpoints and builds a client for it. create sets
 * up an OkHttp client with the token interceptor ahead of the logger. It wraps that client in
 * Retrofit with Gson for JSON bodies and the RxJava 2 call adapter, then returns a generated
 * implementation of the interface. Every method sends its first argument as a View header. An
 * Observable sends a new request for each subscription and emits the parsed model or an error,
 * while editMatchImage returns a Call that runs only when the caller executes or enqueues it.
 */
package com.norvovia.app.data.store.remote.service

import android.content.Context
import android.content.pm.ApplicationInfo

import com.norvovia.app.common.constant.ServerSetting
import com.norvovia.app.data.model.ChangePlayerPaymentStatusPost
import com.norvovia.app.data.model.ChangePlayerToInPost
import com.norvovia.app.data.model.ChangePlayerToOutPost
import com.norvovia.app.data.model.ChangeTeamPost
import com.norvovia.app.data.model.ConfirmedPlayersModel
import com.norvovia.app.data.model.EditMatchImagePost
import com.norvovia.app.data.model.FilterModel
import com.norvovia.app.data.model.FinishMatchPost
import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.model.LatLongPost
import com.norvovia.app.data.model.MatchFromReferralModel
import com.norvovia.app.data.model.MatchLineUpModel
import com.norvovia.app.data.model.MatchResultModel
import com.norvovia.app.data.model.MatchResultPost
import com.norvovia.app.data.model.MyNextMatches
import com.norvovia.app.data.model.NewInvitePlayersToMatchPost
import com.norvovia.app.data.model.NoShowPlayerPost
import com.norvovia.app.data.model.NotConfirmedPlayersModel
import com.norvovia.app.data.model.NumberOfPastMatchesModel
import com.norvovia.app.data.model.ObjectIDPost
import com.norvovia.app.data.model.OnlyObjectIdPost
import com.norvovia.app.data.model.PlayersTrackMatch
import com.norvovia.app.data.model.PlayersTrackMatchByTeam
import com.norvovia.app.data.model.SetAdminPost
import com.norvovia.app.data.model.SetScorePost
import com.norvovia.app.data.model.SortTeamsManuallyPost
import com.norvovia.app.data.model.SortTeamsPost
import com.norvovia.app.data.model.SortTeamsPostV2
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

interface MatchService {
    companion object Factory {
        /**
         * Builds a new Dispatcher, OkHttpClient and Retrofit on every call, so each returned
         * service has its own connection pool and its own request limit; callers that create it
         * repeatedly do not share either.
         */
        fun create(context: Context): MatchService {
            val dispatcher = Dispatcher()
            // Extra asynchronous calls to the same host wait in this dispatcher's queue until one
            // of the three running ones finishes.
            dispatcher.maxRequestsPerHost = 3
            // In debuggable builds, BODY level writes the full headers and bodies of every request
            // and response to the log. Other builds log nothing.
            val debuggable = (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
            val logging = HttpLoggingInterceptor().setLevel(if (debuggable) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE)
            // Application interceptors run in the order added, so the logger sees each request
            // after BasicValidTokenAuthInterceptor has handled it, including any headers it adds.
            // Each 90 s limit applies separately to connecting, to each read and to each write,
            // not to the whole call.
            val httpClient = OkHttpClient.Builder().addInterceptor(BasicValidTokenAuthInterceptor(context)).addInterceptor(logging).dispatcher(dispatcher).readTimeout(90, TimeUnit.SECONDS).writeTimeout(90, TimeUnit.SECONDS).connectTimeout(90, TimeUnit.SECONDS)
            // The annotation paths below have no leading slash, so they are appended to the base
            // URL's path; Retrofit rejects a base URL whose path does not end in a slash.
            val retrofit = Retrofit.Builder().baseUrl(ServerSetting.url("https://api.service.example/")).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).addConverterFactory(GsonConverterFactory.create()).client(httpClient.build()).build()
            // The proxy parses each method's annotations on that method's first call, so a
            // malformed declaration fails then rather than here.
            return retrofit.create(MatchService::class.java)
        }
    }

    /**
     * The v3 and v2 variants send the same LatLongPost body and parse the same MyNextMatches type;
     * only the path differs.
     */
    @POST("Matches/MyNextMatches_v3")
    fun getMyNextMatches_v3(@Header("View") flag: String, @Body locationModel: LatLongPost): Observable<MyNextMatches>

    @POST("Matches/MyNextMatches_v2")
    fun getMyNextMatches_v2(@Header("View") flag: String, @Body locationModel: LatLongPost): Observable<MyNextMatches>

    /**
     * The FilterModel is serialized as the JSON body, and the response is parsed into the same
     * MyNextMatches type as the next- and past-match lists.
     */
    @POST("Matches/MatchSuggestions_v2")
    fun getMySuggestions(@Header("View") flag: String, @Body locationModel: FilterModel): Observable<MyNextMatches>

    @POST("Matches/MyPastMatches_v2")
    fun getMyPastMatches_v2(@Header("View") flag: String, @Body locationModel: LatLongPost): Observable<MyNextMatches>

    @POST("Matches/MyPastMatches_v3")
    fun getMyPastMatches_v3(@Header("View") flag: String, @Body locationModel: LatLongPost): Observable<MyNextMatches>

    @POST("Matches/NewInvitePlayersToMatch")
    fun newInvitePlayersToMatch(@Header("View") flag: String, @Body getNewPlayersToInvite: NewInvitePlayersToMatchPost): Observable<GenericResponse>

    @POST("Matches/SortTeams")
    fun sortTeams(@Header("View") View: String, @Body sortTeamsPost: SortTeamsPost?): Observable<GenericResponse>

    @POST("Matches/SortTeams_v2")
    fun sortTeamsV2(@Header("View") View: String, @Body sortTeamsPostV2: SortTeamsPostV2?): Observable<GenericResponse>

    @POST("Matches/ConfirmPlayerInMatch")
    fun changePlayerToIn(@Header("View") flag: String, @Body body: ChangePlayerToInPost): Observable<GenericResponse>

    @POST("Matches/GetConfirmedMatchPlayersByTeam_v2")
    fun getConfirmedMatchPlayersByTeam(@Header("View") flag: String, @Body getMatchId: OnlyObjectIdPost): Observable<ConfirmedPlayersModel>

    @POST("Matches/GetMatchPlayersNotConfirmed")
    fun getMatchPlayersNotConfirmed(@Header("View") flag: String, @Body matchId: OnlyObjectIdPost): Observable<NotConfirmedPlayersModel>

    @POST("Matches/MatchResult")
    fun getMatchResult(@Header("View") flag: String, @Body matchResultModel: MatchResultPost): Observable<MatchResultModel>

    @POST("Matches/getMatchPlayersStatusList")
    fun getMatchPlayersStatusList(@Header("View") flag: String, @Body matchIdModel: ObjectIDPost): Observable<MatchLineUpModel>

    @POST("Matches/SetMatchManagers")
    fun setAdmin(@Header("View") flag: String, @Body updateMatchManagersPost: SetAdminPost): Observable<GenericResponse>

    @POST("Matches/FinishMatch")
    fun finishMatch(@Header("View") flag: String, @Body setResult: FinishMatchPost): Observable<GenericResponse>

    /**
     * Unlike the other methods, this one returns a Call. Nothing is sent until execute or enqueue
     * is called, and one Call instance runs only once, so it must be cloned to send it again.
     */
    @POST("Matches/EditMatchPicture")
    fun editMatchImage(@Header("View") flag: String, @Body editMatchImagePost: EditMatchImagePost): Call<GenericResponse>

    @POST("Matches/RefusePlayerInMatch")
    fun changePlayerToOut(@Header("View") flag: String, @Body body: ChangePlayerToOutPost): Observable<GenericResponse>

    @POST("Matches/ChangeTeam")
    fun changeTeam(@Header("View") flag: String, @Body body: ChangeTeamPost): Observable<GenericResponse>

    /**
     * Posts to the ChangeTeamBlock path. SortTeamsManuallyPost is serialized as its JSON body.
     */
    @POST("Matches/ChangeTeamBlock")
    fun sortTeamsManually(@Header("View") flag: String, @Body body: SortTeamsManuallyPost?): Observable<GenericResponse>

    /**
     * The id goes in the query string, URL-encoded; for example, passing "abc" requests
     * Matches/PlayersMatchOccurring?matchId=abc with no body.
     */
    @GET("Matches/PlayersMatchOccurring")
    fun getPlayersTrackMatch(@Header("View") flag: String, @Query("matchId") body: String): Observable<PlayersTrackMatch>

    @GET("Matches/PlayersMatchOccurringByTeam")
    fun getPlayersTrackMatchByTeam(@Header("View") flag: String, @Query("matchId") body: String): Observable<PlayersTrackMatchByTeam>

    /**
     * Returns the same PlayersTrackMatchByTeam type as the unversioned call above, from the _v2
     * path.
     */
    @GET("Matches/PlayersMatchOccurringByTeam_v2")
    fun getPlayersTrackMatchByTeamV2(@Header("View") flag: String, @Query("matchId") body: String): Observable<PlayersTrackMatchByTeam>

    @POST("Matches/ChangePlayerNoShowStatus")
    fun noShowPlayer(@Header("View") flag: String, @Body body: NoShowPlayerPost): Observable<GenericResponse>

    /**
     * This path sits under Ranking rather than Matches but still resolves against the same base
     * URL.
     */
    @POST("Ranking/SetScore_v2")
    fun setScore(@Header("View") flag: String, @Body body: SetScorePost): Observable<GenericResponse>

    @POST("Matches/ChangePlayerPaymentStatus")
    fun changePlayerPaymentStatusMatch(@Header("View") flag: String, @Body body: ChangePlayerPaymentStatusPost): Observable<GenericResponse>

    /**
     * The code travels as a query value; for example, "XYZ" gives
     * Matches/MatchFromReferral?referralCode=XYZ.
     */
    @GET("Matches/MatchFromReferral")
    fun getMatchDetailFromReferral(@Header("View") flag: String, @Query("referralCode") body: String): Observable<MatchFromReferralModel>

    //Set as Admin
    @POST("Matches/SetPlayerAdmin")
    fun setPlayerAdmin(@Header("View") View: String, @Body setAdminPost: SetAdminPost): Observable<GenericResponse>

    @POST("Matches/NumberOfPastMatches")
    fun getNumberOfPastMatches(@Header("View") flag: String): Observable<NumberOfPastMatchesModel>

}
