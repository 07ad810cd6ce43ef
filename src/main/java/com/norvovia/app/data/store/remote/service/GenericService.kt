/*
 * Declares the app's HTTP API as a Retrofit interface: Retrofit builds the implementation at
 * runtime, and each method becomes one request whose relative path, taken from its @GET or @POST
 * annotation, is resolved against the base URL of the Retrofit instance that creates this service.
 * Calling a method only builds a Call; nothing is sent until the caller runs execute() or
 * enqueue() on it, and a Call can run once, so a retry needs clone(). Every method except the
 * token request carries a caller-supplied View header. Most POSTs take a prebuilt okhttp
 * RequestBody, so the caller chooses both the payload and its media type. Responses are turned
 * into the model classes by whatever converter the Retrofit instance registers.
 */
package com.norvovia.app.data.store.remote.service

import com.norvovia.app.data.model.BestDealsModel
import com.norvovia.app.data.model.BookingAvailableCourts
import com.norvovia.app.data.model.BookingAvailableEstablishments
import com.norvovia.app.data.model.BookingDatePrices
import com.norvovia.app.data.model.CancelMatchModel
import com.norvovia.app.data.model.CheckPhoneModel
import com.norvovia.app.data.model.CheckVersionModel
import com.norvovia.app.data.model.ConnectionTokenModel
import com.norvovia.app.data.model.CreateAndUpdateAccountModel
import com.norvovia.app.data.model.CreateGroupResult
import com.norvovia.app.data.model.CreateMatchModel
import com.norvovia.app.data.model.CreatePlaceModel
import com.norvovia.app.data.model.EditMatchDescription
import com.norvovia.app.data.model.EditMatchManualApproval
import com.norvovia.app.data.model.EditMatchPrivacy
import com.norvovia.app.data.model.EmailAndNickModel
import com.norvovia.app.data.model.Establishment
import com.norvovia.app.data.model.EstablishmentCard
import com.norvovia.app.data.model.EstablishmentMap
import com.norvovia.app.data.model.EstablishmentMatches
import com.norvovia.app.data.model.EstablishmentSummaryModel
import com.norvovia.app.data.model.ExistUserModel
import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.model.GetBookingServiceAvailablePost
import com.norvovia.app.data.model.GetUserFriendsModel
import com.norvovia.app.data.model.GroupDetailModel
import com.norvovia.app.data.model.GroupPlayersKotlin
import com.norvovia.app.data.model.InOutMatchModel
import com.norvovia.app.data.model.InOutPlayers
import com.norvovia.app.data.model.InboxModel
import com.norvovia.app.data.model.InvitePlayersModel
import com.norvovia.app.data.model.MatchDetails
import com.norvovia.app.data.model.MatchLineUpModel
import com.norvovia.app.data.model.MatchSummaryModel
import com.norvovia.app.data.model.MatchesForMapWithCluster
import com.norvovia.app.data.model.MatchesMap
import com.norvovia.app.data.model.MultiMatchesModel
import com.norvovia.app.data.model.MyGroups
import com.norvovia.app.data.model.MyNextBookings
import com.norvovia.app.data.model.MyNextMatches
import com.norvovia.app.data.model.NotificationNotReadModel
import com.norvovia.app.data.model.ObjectIDPost
import com.norvovia.app.data.model.PlaceAvailableServiceModel
import com.norvovia.app.data.model.Profile
import com.norvovia.app.data.model.RefuseModel
import com.norvovia.app.data.model.SearchUserModel
import com.norvovia.app.data.model.SyncContactsModel
import com.norvovia.app.data.model.TermsAndConditions
import com.norvovia.app.data.model.Top10Places
import com.norvovia.app.data.model.UpdatePhoneVersionOne
import com.norvovia.app.data.model.UserLevel
import com.norvovia.app.data.model.WalletHistory
import com.norvovia.app.data.model.WalletTotal

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface GenericService {
    /**
     * When userId is null, Retrofit drops the query parameter, so the request goes to the bare
     * path with no userId at all.
     */
    @GET("Profile/GetProfile")
    fun getProfile(@Header("View") view: String?, @Query("userId") userId: String?): Call<Profile>

    /**
     * A RequestBody argument is passed through unchanged by Retrofit, with no converter applied,
     * so its content type is whatever the caller set when creating it.
     */
    @POST("Profile/CheckIsVersionOne")
    fun checkIsVersionOne(@Header("View") view: String?, @Body body: RequestBody): Call<CheckVersionModel>

    @POST("Profile/CheckPhone")
    fun checkPhone(@Header("View") view: String?, @Body body: RequestBody): Call<CheckPhoneModel>

    @POST("Profile/CheckIfExistsUser")
    fun checkExistUser(@Header("View") view: String?, @Body body: RequestBody): Call<ExistUserModel>

    @POST("Profile/CheckEmail")
    fun checkEmail(@Header("View") view: String?, @Body body: RequestBody): Call<EmailAndNickModel>

    @POST("Profile/CheckNickname")
    fun checkNickname(@Header("View") view: String?, @Body body: RequestBody): Call<EmailAndNickModel>

    /**
     * createAccount and editVersionOneAccount both decode into CreateAndUpdateAccountModel, so a
     * change to that model affects both flows.
     */
    @POST("Profile/CreateAccount")
    fun createAccount(
        @Header("View") view: String?,
        @Body body: RequestBody
    ): Call<CreateAndUpdateAccountModel>

    /**
     * GenericResponse is the response type for dozens of endpoints here; adding or renaming a
     * field in it touches all of them.
     */
    @POST("Profile/EditUserAccount")
    fun editUserAccount(@Header("View") view: String?, @Body body: RequestBody): Call<GenericResponse>

    @POST("Profile/EditVersionOneAccount")
    fun editVersionOneAccount(
        @Header("View") view: String?,
        @Body body: RequestBody
    ): Call<CreateAndUpdateAccountModel>

    @POST("Profile/UpdatePhoneVersionOne")
    fun updatePhoneVersionOne(
        @Header("View") view: String?,
        @Body body: RequestBody
    ): Call<UpdatePhoneVersionOne>

    @POST("Profile/SendSuggestion")
    fun sendSuggestion(@Header("View") view: String?, @Body body: RequestBody): Call<GenericResponse>

    /**
     * addContact and addFacebookContacts post to different paths but share SyncContactsModel as
     * the decoded result.
     */
    @POST("Profile/AddContacts")
    fun addContact(@Header("View") view: String?, @Body body: RequestBody): Call<SyncContactsModel>

    @POST("Profile/AddFacebookContacts")
    fun addFacebookContacts(@Header("View") view: String?, @Body body: RequestBody): Call<SyncContactsModel>

    @POST("Profile/SendSmsLogin")
    fun sendSMSLogin(@Header("View") view: String?, @Body body: RequestBody): Call<GenericResponse>

    @POST("Profile/SetAbout")
    fun setAbout(@Header("View") view: String?, @Body body: RequestBody): Call<GenericResponse>

    @POST("Profile/SetAvailability")
    fun setAvailability(@Header("View") view: String?, @Body body: RequestBody): Call<GenericResponse>

    @POST("Profile/SetMeasures")
    fun setMeasures(@Header("View") view: String?, @Body body: RequestBody): Call<GenericResponse>

    @POST("Profile/SetGameType")
    fun setGameType(@Header("View") view: String?, @Body body: RequestBody): Call<GenericResponse>

    /**
     * This request carries nothing but the View header: no query and no body.
     */
    @GET("Profile/SetAvaliation")
    fun setAvaliation(@Header("View") view: String?): Call<GenericResponse>

    @POST("Profile/SendSmsConfirmationAccount")
    fun sendSMSConfirmation(@Header("View") view: String?, @Body body: RequestBody): Call<GenericResponse>

    @POST("Profile/CheckPassword")
    fun checkPassword(@Header("View") view: String?, @Body body: RequestBody): Call<GenericResponse>

    /**
     * The server path has a _v2 suffix that the Kotlin name lacks, so search by path, not by
     * method name, when matching client calls to server routes.
     */
    @POST("Profile/SavePushToken_v2")
    fun savePushToken(@Header("View") view: String?, @Body body: RequestBody): Call<GenericResponse>

    /**
     * Two map endpoints exist with different paths and response models. This one goes to
     * Matches/MatchesForMap; the clustered variant below goes to Maps/Matches and decodes into
     * MatchesForMapWithCluster.
     */
    @POST("Matches/MatchesForMap")
    fun matchesForMap(@Header("View") view: String?, @Body body: RequestBody): Call<MatchesMap>

    @POST("Maps/Matches")
    fun matchesForMapWithCluster(
        @Header("View") view: String?,
        @Body body: RequestBody
    ): Call<MatchesForMapWithCluster>

    @POST("Matches/getMatchPlayersStatusList")
    fun getMatchPlayersStatusList(
        @Header("View") view: String?,
        @Body body: RequestBody
    ): Call<MatchLineUpModel>

    /**
     * Past and next matches both decode into MyNextMatches, despite the name. The same model also
     * backs the search, suggestion, establishment and group match lists below.
     */
    @GET("Matches/MyPastMatches")
    fun profilePreviousMatches(@Header("View") view: String?): Call<MyNextMatches>

    @GET("Matches/MyNextMatches")
    fun profileNextMatches(@Header("View") view: String?): Call<MyNextMatches>

    @POST("Matches/SearchMatch")
    fun searchMatch(@Header("View") view: String?, @Body body: RequestBody): Call<MyNextMatches>

    @POST("Matches/GetMyMatchesAndSuggestions")
    fun getMyMatchesAndSuggestions(
        @Header("View") view: String?,
        @Body body: RequestBody
    ): Call<MyNextMatches>

    @POST("Matches/GetTop10PlacesForList")
    fun getTop10PlacesForList(@Header("View") view: String?, @Body body: RequestBody): Call<Top10Places>

    /**
     * establishmentId travels in the query string; a null value omits it.
     */
    @GET("Matches/MatchesEstablishmentsByWorkday")
    fun establishmentMatches(
        @Header("View") view: String?,
        @Query("establishmentId") establishmentId: String?
    ): Call<EstablishmentMatches>

    /**
     * Takes the same query parameter as the call above but returns match cards (MyNextMatches)
     * instead of EstablishmentMatches.
     */
    @GET("Matches/NeedPlayersByEstablishment")
    fun matchesNeedingPlayers(
        @Header("View") view: String?,
        @Query("establishmentId") establishmentId: String?
    ): Call<MyNextMatches>

    @GET("Groups/MyGroups")
    fun myGroups(@Header("View") view: String?): Call<MyGroups>

    @GET("Groups/GroupDetail")
    fun getGroupDetail(@Header("View") view: String?, @Query("groupId") groupId: String?): Call<GroupDetailModel>

    /**
     * Both query parameters are sent as plain strings exactly as given. The date's format is fixed
     * entirely by the caller, and either parameter is dropped when null.
     */
    @GET("Groups/GetUsersGroup")
    fun groupPlayers(
        @Header("View") view: String?,
        @Query("groupId") groupId: String?,
        @Query("date") date: String?
    ): Call<GroupPlayersKotlin>

    /**
     * The GET version passes groupId in the query string. The _v2 POST below moves the input into
     * a JSON body. Both decode into MyNextMatches, so switching between them changes only how the
     * request is built.
     */
    @GET("Matches/GroupPastMatches")
    fun groupPreviousMatches(@Header("View") view: String?, @Query("groupId") groupId: String?): Call<MyNextMatches>

    @POST("Matches/GroupPastMatches_v2")
    fun groupPreviousMatchesV2(@Header("View") view: String?, @Body body: RequestBody): Call<MyNextMatches>

    /**
     * Three versions of next group matches coexist: a GET with groupId, and POST bodies for _v2
     * and _v3, each at its own path.
     */
    @GET("Matches/GroupNextMatches")
    fun groupNextMatches(@Header("View") view: String?, @Query("groupId") groupId: String?): Call<MyNextMatches>

    @POST("Matches/GroupNextMatches_v2")
    fun groupNextMatchesV2(@Header("View") view: String?, @Body body: RequestBody): Call<MyNextMatches>

    @POST("Matches/GroupNextMatches_v3")
    fun groupNextMatchesV3(@Header("View") view: String?, @Body body: RequestBody): Call<MyNextMatches>

    @POST("Matches/InOut")
    fun inOutMatch(@Header("View") view: String?, @Body body: RequestBody): Call<InOutMatchModel>

    /**
     * cancelMatchV2 and cancelMatch hit separate server paths. Choosing one over the other changes
     * which route handles the cancellation, not the client-side result type.
     */
    @POST("Matches/CancelMatch_v2")
    fun cancelMatchV2(@Header("View") view: String?, @Body body: RequestBody): Call<GenericResponse>

    @POST("Matches/CancelMatch")
    fun cancelMatch(@Header("View") view: String?, @Body body: RequestBody): Call<GenericResponse>

    /**
     * Reads details of a cancelled match by id via the query string, unlike the cancel calls,
     * which post a body.
     */
    @GET("Matches/CancelledMatch")
    fun getCancelledMatch(@Header("View") view: String?, @Query("matchId") matchId: String?): Call<CancelMatchModel>

    @POST("Matches/EditMatch")
    fun editMatch(@Header("View") view: String?, @Body body: RequestBody): Call<GenericResponse>

    /**
     * Each targeted match edit (manual approval, privacy, description) decodes into its own model.
     * The general editMatch above returns only GenericResponse.
     */
    @POST("Matches/EditMatchManualApproval")
    fun editMatchManualApproval(@Header("View") view: String?, @Body body: RequestBody): Call<EditMatchManualApproval>

    @POST("Matches/EditMatchPrivacy")
    fun editMatchPrivacy(@Header("View") view: String?, @Body body: RequestBody): Call<EditMatchPrivacy>

    @POST("Matches/EditMatchDescription")
    fun editMatchDescription(@Header("View") view: String?, @Body body: RequestBody): Call<EditMatchDescription>

    @POST("Matches/CancelRecurrentMatch")
    fun cancelAllRecurringMatch(@Header("View") view: String?, @Body body: RequestBody): Call<GenericResponse>

    @POST("Booking/EstablishmentsForMap")
    fun establishmentForMap(@Header("View") view: String?, @Body body: RequestBody): Call<EstablishmentMap>

    @POST("Booking/GetDatesPrice")
    fun getDatesPrices(@Header("View") view: String?, @Body body: RequestBody): Call<BookingDatePrices>

    @POST("Booking/EstablishmentSummaryCard")
    fun establishmentSummaryCard(
        @Header("View") view: String?,
        @Body body: RequestBody
    ): Call<EstablishmentSummaryModel>

    @POST("Booking/GetTimeAvailableToBooking")
    fun getTimeAvailableToBooking(
        @Header("View") view: String?,
        @Body body: RequestBody
    ): Call<BookingAvailableCourts>

    @POST("Booking/GetEstablishmentDetails")
    fun getEstablishmentDetail(@Header("View") view: String?, @Body body: RequestBody): Call<Establishment>

    /**
     * Refusing and confirming a player share RefuseModel as the response type.
     */
    @POST("Matches/RefusePlayerInMatch")
    fun refusePlayerInMatch(@Header("View") view: String?, @Body body: RequestBody): Call<RefuseModel>

    @POST("Matches/ConfirmPlayerInMatch")
    fun confirmPlayerInMatch(@Header("View") view: String?, @Body body: RequestBody): Call<RefuseModel>

    /**
     * Three payment-status endpoints exist: two under Groups, differing only by the _v2 path
     * suffix, and one under Matches. All return GenericResponse.
     */
    @POST("Groups/ChangePlayerPaymentStatus")
    fun changePlayerPaymentStatus(@Header("View") view: String?, @Body body: RequestBody): Call<GenericResponse>

    @POST("Groups/ChangePlayerPaymentStatus_v2")
    fun changePlayerPaymentStatusV2(@Header("View") view: String?, @Body body: RequestBody): Call<GenericResponse>

    @POST("Matches/ChangePlayerPaymentStatus")
    fun changePlayerPaymentStatusMatch(@Header("View") view: String?, @Body body: RequestBody): Call<GenericResponse>

    /**
     * Of the booking lookups, this returns establishments open for booking, while
     * getTimeAvailableToBooking above returns courts with available times.
     */
    @POST("Booking/GetEstablishmentsToBooking")
    fun getEstablishmentsToBooking(
        @Header("View") view: String?,
        @Body body: RequestBody
    ): Call<BookingAvailableEstablishments>

    /**
     * Place search reuses Top10Places as its result model, the same type as getTopPlacesForList.
     */
    @POST("Matches/searchForPlace")
    fun searchForPlace(@Header("View") view: String?, @Body body: RequestBody): Call<Top10Places>

    @POST("Matches/createNewPlace")
    fun createNewPlace(@Header("View") view: String?, @Body body: RequestBody): Call<CreatePlaceModel>

    @POST("Matches/createNewMatch")
    fun createNewMatch(@Header("View") view: String?, @Body body: RequestBody): Call<CreateMatchModel>

    @POST("Booking/GetBestDeals")
    fun getBestDeals(@Header("View") view: String?, @Body body: RequestBody): Call<BestDealsModel>

    /**
     * Nearby and searched establishments both decode into EstablishmentCard.
     */
    @POST("Booking/EstablishmentsToMain")
    fun nearEstablishments(@Header("View") view: String?, @Body body: RequestBody): Call<EstablishmentCard>

    @POST("Booking/SearchEstablishments")
    fun searchEstablishments(@Header("View") view: String?, @Body body: RequestBody): Call<EstablishmentCard>

    @GET("Profile/GetNumberUserNotificationsNotRead")
    fun getNumberUserNotificationNotRead(@Header("View") view: String?): Call<NotificationNotReadModel>

    @GET("Profile/GetUserLevel")
    fun getUserLevel(@Header("View") view: String?): Call<UserLevel>

    @POST("Profile/ListUserNotifications")
    fun listUserNotifications(@Header("View") view: String?, @Body body: RequestBody): Call<InboxModel>

    @POST("Wallet/History")
    fun walletHistory(@Header("View") view: String?, @Body body: RequestBody): Call<WalletHistory>

    /**
     * groupId is optional on the wire; passing null sends the total request with no groupId
     * parameter.
     */
    @GET("Wallet/Total")
    fun getWalletTotal(@Header("View") view: String?, @Query("groupId") groupId: String?): Call<WalletTotal>

    @POST("Wallet/AddValue")
    fun walletAddValue(@Header("View") view: String?, @Body body: RequestBody): Call<GenericResponse>

    @POST("Groups/ChangeRecurringOneTime")
    fun changeRecurringOneTime(@Header("View") view: String?, @Body body: RequestBody): Call<GenericResponse>

    @POST("Booking/SendAccessCode")
    fun sendAccessCode(@Header("View") view: String?): Call<GenericResponse>

    @POST("Groups/saveGroupData")
    fun saveGroupData(@Header("View") view: String?, @Body body: RequestBody): Call<CreateGroupResult>

    @POST("Groups/SetGroupManagers")
    fun setGroupManagers(@Header("View") view: String?, @Body body: RequestBody): Call<GenericResponse>

    @POST("Groups/RemovePlayer")
    fun removePlayerFromGroup(@Header("View") view: String?, @Body body: RequestBody): Call<GenericResponse>

    @POST("Groups/LeaveGroup")
    fun leaveGroup(@Header("View") view: String?, @Body body: RequestBody): Call<GenericResponse>

    /**
     * Recurring and one-off group invites go to different paths but share InvitePlayersModel, as
     * does invitePlayersToMatch below.
     */
    @POST("Groups/GroupInvitePlayers")
    fun groupInvitePlayersToRecurring(
        @Header("View") view: String?,
        @Body body: RequestBody
    ): Call<InvitePlayersModel>

    @POST("Groups/GroupInviteOneTimePlayers")
    fun groupInvitePlayersToOneOff(
        @Header("View") view: String?,
        @Body body: RequestBody
    ): Call<InvitePlayersModel>

    @POST("Matches/GetInOutPlayers")
    fun getInOutPlayers(@Header("View") view: String?, @Body body: RequestBody): Call<InOutPlayers>

    @POST("Matches/SetMatchManagers")
    fun setMatchManagers(@Header("View") view: String?, @Body body: RequestBody): Call<GenericResponse>

    @POST("Matches/InvitePlayersToMatch")
    fun invitePlayersToMatch(@Header("View") view: String?, @Body body: RequestBody): Call<InvitePlayersModel>

    @GET("Booking/GetNextBookings")
    fun getNextBookings(@Header("View") view: String?): Call<MyNextBookings>

    @GET("Profile/GetTermsAndConditions")
    fun getTermsAndConditions(@Header("View") view: String?): Call<TermsAndConditions>

    /**
     * Unlike most POSTs here, this takes a model object, so a converter registered on the Retrofit
     * instance must serialize ObjectIDPost. If none can, Retrofit throws when the method is first
     * used.
     */
    @POST("Matches/FinishRanking")
    fun finishRanking(@Header("View") view: String?, @Body body: ObjectIDPost): Call<GenericResponse>

    /**
     * Same converter requirement as finishRanking: GetBookingServiceAvailablePost is serialized by
     * the Retrofit converter, not passed through as raw bytes.
     */
    @POST("Booking/getBookingServiceAvailable")
    fun getBookingServiceAvailable(
        @Header("View") view: String?, @Body body: GetBookingServiceAvailablePost
    ): Call<PlaceAvailableServiceModel>

    @POST("Matches/ReportMatch")
    fun reportMatch(@Header("View") view: String?, @Body body: RequestBody): Call<GenericResponse>

    @POST("Matches/MatchSummaryCard")
    fun matchSummaryCard(@Header("View") view: String?, @Body body: RequestBody): Call<MatchSummaryModel>

    @POST("Matches/MultipleMatchesSummaryCard")
    fun multiMatchesSummaryCard(
        @Header("View") view: String?,
        @Body body: RequestBody
    ): Call<MultiMatchesModel>

    @POST("Matches/GetMatchDetails")
    fun getMatchDetails(@Header("View") view: String?, @Body body: RequestBody): Call<MatchDetails>

    @POST("Profile/SearchUsers")
    fun searchUser(@Header("View") view: String?, @Body body: RequestBody): Call<SearchUserModel>

    /**
     * skip and take are sent as query strings, and each is omitted when null. The _v2 variant
     * below posts a body to a Matches path instead but decodes into the same GetUserFriendsModel.
     */
    @GET("Profile/GetUserFriends")
    fun getUserFriends(
        @Header("View") view: String?,
        @Query("skip") skip: String?,
        @Query("take") take: String?
    ): Call<GetUserFriendsModel>

    @POST("Matches/GetUserFriends_v2")
    fun getUserFriendsV2(@Header("View") view: String?, @Body body: RequestBody): Call<GetUserFriendsModel>

    @POST("Profile/GenerateNewPassword")
    fun generateNewPassword(@Header("View") view: String?, @Body body: RequestBody): Call<GenericResponse>

    @POST("Profile/LogoffUser")
    fun logoffUser(@Header("View") view: String?, @Body body: RequestBody): Call<GenericResponse>

    @FormUrlEncoded
    @POST("token")
    fun getConnectionToken(
        @Header("Authorization") completeHeader: String?,
        @Field("phoneOrEmail") username: String?,
        @Field("smsCode") password: String?,
        @Field("grant_type") grantType: String?,
        @Field("socialkey") socialKey: String?,
        @Field("socialtoken") socialToken: String?
    ): Call<ConnectionTokenModel>
}
