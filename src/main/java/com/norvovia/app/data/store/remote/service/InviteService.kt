/*
 * Describes the invitation and player-search endpoints for Retrofit: checking a phone, saving a
 * shared link, listing friends, searching users, sending invites to a group or match and adding
 * players by hand. The Factory builds the same client setup as GroupService, with auth, logging, a
 * three-per-host limit and 90-second timeouts. Every call returns an Observable that issues its
 * request on subscription.
 */
package com.norvovia.app.data.store.remote.service

import android.content.Context
import android.content.pm.ApplicationInfo
import com.norvovia.app.common.constant.ServerSetting
import com.norvovia.app.data.model.AddManualPlayerInGroupPost
import com.norvovia.app.data.model.AddManualPlayerInMatchPost
import com.norvovia.app.data.model.CheckPhoneModel
import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.model.NewInvitePlayersToGroupPost
import com.norvovia.app.data.model.NewInvitePlayersToMatchPost
import com.norvovia.app.data.model.SaveLinkPost
import com.norvovia.app.data.store.remote.dto.invite.GetUserFriendsDTO
import com.norvovia.app.data.store.remote.dto.invite.SearchPlayerDTO
import com.norvovia.app.data.store.remote.dto.invite.UserFriendsDTO
import com.norvovia.app.data.store.remote.dto.invite.UsersFoundDTO
import com.norvovia.app.data.store.remote.tool.BasicValidTokenAuthInterceptor
import com.norvovia.app.presentation.ui.register.api.checkPhonePost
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

interface InviteService {

    @POST("Profile/CheckPhone")
    fun checkPhone(
        @Header("View")
        view: String="And",
        @Body body: checkPhonePost
    ): Observable<CheckPhoneModel>

    /**
     * Same Profile/SaveSharedLink path and SaveLinkPost body as MatchDetailService.saveSharedLink.
     */
    @POST("Profile/SaveSharedLink")
    fun saveSharedLink(
        @Header("View")
        view: String="And",
        @Body body: SaveLinkPost
    ): Observable<GenericResponse>

    /**
     * Here view is nullable; passing null makes Retrofit leave the View header off entirely
     * instead of sending "And".
     */
    @POST("Groups/GetUserFriends_v3")
    fun getUserFriendsV3ForGroup(
        @Header("View")
        view: String? = "And",
        @Body body: GetUserFriendsDTO
    ): Observable<UserFriendsDTO>

    /**
     * Differs from the group variant above only in its path.
     */
    @POST("Matches/GetUserFriends_v3")
    fun getUserFriendsV3ForMatch(
        @Header("View")
        view: String? = "And",
        @Body body: GetUserFriendsDTO
    ): Observable<UserFriendsDTO>


    /**
     * Posts to the same path with the same body type as getUserFriendsV3ForMatch.
     */
    @POST("Matches/GetUserFriends_v3")
    fun getUserFriendsV2(
        @Header("View")
        view: String? = "And",
        @Body body: GetUserFriendsDTO
    ): Observable<UserFriendsDTO>

    /**
     * This search posts to Profile/SearchUsers, while the two invite searches below both post to
     * Matches/SearchUsers with the same SearchPlayerDTO body.
     */
    @POST("Profile/SearchUsers")
    fun searchUser(
        @Header("View")
        view: String? = "And",
        @Body body: SearchPlayerDTO
    ): Observable<UsersFoundDTO>

    @POST("Matches/SearchUsers")
    fun searchUserForGroupInvite(
        @Header("View")
        view: String? = "And",
        @Body body: SearchPlayerDTO
    ): Observable<UsersFoundDTO>

    @POST("Matches/SearchUsers")
    fun searchUserForMatchInvite(
        @Header("View")
        view: String? = "And",
        @Body body: SearchPlayerDTO
    ): Observable<UsersFoundDTO>


    /**
     * The regular and one-time group invites share NewInvitePlayersToGroupPost and differ only in
     * endpoint.
     */
    @POST("Groups/NewGroupInvitePlayers")
    fun newInvitePlayersToGroup(
        @Header("View")
        view: String = "And",
        @Body body: NewInvitePlayersToGroupPost
    ): Observable<GenericResponse>




    @POST("Groups/NewGroupInviteOneTimePlayers")
    fun newInviteOneTimePlayersToGroup(
        @Header("View")
        view: String = "And",
        @Body body: NewInvitePlayersToGroupPost
    ): Observable<GenericResponse>

    @POST("Matches/NewInvitePlayersToMatch")
    fun newInvitePlayersToMatch(
        @Header("View")
        view: String = "And",
        @Body body: NewInvitePlayersToMatchPost
    ): Observable<GenericResponse>

    /**
     * Both manual-player calls post to the Profile CreateFakeAccount endpoints, and the group and
     * match variants take different body types.
     */
    @POST("Profile/CreateFakeAccountForGroup")
    fun addManualPlayerInGroup(
        @Header("View")
        view: String = "And",
        @Body body: AddManualPlayerInGroupPost
    ): Observable<GenericResponse>

    @POST("Profile/CreateFakeAccountForMatch")
    fun addManualPlayerInMatch(
        @Header("View")
        view: String = "And",
        @Body body: AddManualPlayerInMatchPost
    ): Observable<GenericResponse>


    companion object Factory {

        // Every create call builds a fresh Dispatcher and OkHttpClient, so this service's
        // three-per-host cap is counted apart from any other client's and from other InviteService
        // instances.
        fun create(context: Context): InviteService {

            val dispatcher = Dispatcher()
            dispatcher.maxRequestsPerHost = 3

            // In debuggable builds, BODY level writes every request and response to the log,
            // including headers and full bodies. Other builds log nothing.
            val debuggable = (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
            val interceptor = HttpLoggingInterceptor().setLevel(
                if (debuggable) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE)

            // The 90-second values apply independently to connecting, reading and writing, so each
            // phase fails only after 90 seconds without progress.
            val client = OkHttpClient.Builder()
                .addInterceptor(BasicValidTokenAuthInterceptor(context))
                .addInterceptor(interceptor)
                .dispatcher(dispatcher)
                .readTimeout(90, TimeUnit.SECONDS)
                .writeTimeout(90, TimeUnit.SECONDS)
                .connectTimeout(90, TimeUnit.SECONDS)
                .build()

            // Gson converts both request bodies and responses, so field names (or their
            // annotations) in the Post and DTO classes decide the JSON keys.
            val retrofit = Retrofit.Builder()
                .baseUrl(ServerSetting.url("https://api.example/"))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build()

            return retrofit.create(InviteService::class.java)
        }
    }

}
