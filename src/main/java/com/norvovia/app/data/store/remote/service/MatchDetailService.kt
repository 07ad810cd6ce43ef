/*
 * Declares the match-detail endpoints for Retrofit: loading a match and its player lists, changing
 * player status, payment, team, score and admin rights, rating the organizer, and editing,
 * reporting and cancelling matches. Every method takes the View header first and returns an
 * Observable. All but getStatisticPlayers and getCancelledMatch are POSTs carrying a JSON body. No
 * client is built here, so timeouts, interceptors and base URL are those of the Retrofit instance
 * that creates it.
 */
package com.norvovia.app.data.store.remote.service

import com.norvovia.app.data.model.CancelAllMatchPost
import com.norvovia.app.data.model.CancelMatchModel
import com.norvovia.app.data.model.CancelMatchPost
import com.norvovia.app.data.model.ChangeManualApprovalPost
import com.norvovia.app.data.model.ChangeMatchDescriptionPost
import com.norvovia.app.data.model.ChangePlayerPaymentStatusPost
import com.norvovia.app.data.model.ChangePlayerStatePost
import com.norvovia.app.data.model.ChangePlayerToInPost
import com.norvovia.app.data.model.ChangePlayerToOutPost
import com.norvovia.app.data.model.ChangeTeamPost
import com.norvovia.app.data.model.EditMatchImagePost
import com.norvovia.app.data.model.EditMatchInformationPost
import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.model.GetOrganizerRatingPost
import com.norvovia.app.data.model.NoShowPlayerPost
import com.norvovia.app.data.model.ObjectIDPost
import com.norvovia.app.data.model.OnlyObjectIdPost
import com.norvovia.app.data.model.PlayersIDPost
import com.norvovia.app.data.model.RemoveOrganizerRatingPost
import com.norvovia.app.data.model.ReportMatchPost
import com.norvovia.app.data.model.SaveLinkPost
import com.norvovia.app.data.model.SetAdminPost
import com.norvovia.app.data.model.SetScorePost
import com.norvovia.app.data.store.remote.dto.matchdetail.AdminListDTO
import com.norvovia.app.data.store.remote.dto.matchdetail.ChangePlayerStateDTO
import com.norvovia.app.data.store.remote.dto.matchdetail.ConfirmedPlayerDTO
import com.norvovia.app.data.store.remote.dto.matchdetail.MatchDetailDTO
import com.norvovia.app.data.store.remote.dto.matchdetail.NotConfirmedPlayersDTO
import com.norvovia.app.data.store.remote.dto.matchdetail.OrganizerRatingDTO
import com.norvovia.app.data.store.remote.dto.matchdetail.StatisticPlayersDTO
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface MatchDetailService {

    /**
     * A nullable view lets callers pass null to omit the View header; the same holds for every
     * String? view below.
     */
    @POST("Matches/GetMatchDetails_v2")
    fun getMatchDetails(
        @Header("View") view: String?="And",
        @Body body: ObjectIDPost
    ): Observable<MatchDetailDTO>


    @POST("Matches/FinishRankingEvaluation")
    fun approveStatistics(
        @Header("View") view: String?="And",
        @Body body: ObjectIDPost
    ): Observable<GenericResponse>


    @POST("Ranking/GetRankingByOrganizer")
    fun getOrganizerRating(
        @Header("View")
        view: String? = "And",
        @Body body: GetOrganizerRatingPost
    ): Observable<OrganizerRatingDTO>

    @POST("Ranking/RemoveRankingOrganizer")
    fun removeOrganizerRating(
        @Header("View")
        view: String? = "And",
        @Body body: RemoveOrganizerRatingPost
    ): Observable<GenericResponse>

    /**
     * These two player lists take OnlyObjectIdPost, not the ObjectIDPost used above, so callers
     * must build the body type each method declares.
     */
    @POST("Matches/GetConfirmedMatchPlayersByTeam_v2")
    fun getConfirmedPlayers(
        @Header("View") view: String = "And",
        @Body body: OnlyObjectIdPost
    ): Observable<ConfirmedPlayerDTO>

    @POST("Matches/GetMatchPlayersNotConfirmed")
    fun getNotConfirmedPlayers(
        @Header("View") view: String = "And",
        @Body body: OnlyObjectIdPost
    ): Observable<NotConfirmedPlayersDTO>

    /**
     * The match and group in/out lists use different paths but parse into the same AdminListDTO.
     */
    @POST("Matches/GetInOutPlayers_v2")
    fun getInOutPlayers(
        @Header("View") view: String? = "And",
        @Body body: ObjectIDPost
    ): Observable<AdminListDTO>

    @POST("Groups/GetGroupPlayers")
    fun getInOutGroupPlayers(
        @Header("View") view: String? = "And",
        @Body body: ObjectIDPost
    ): Observable<AdminListDTO>


    /**
     * This is a GET with MatchID in the query string; Retrofit omits the parameter when matchId is
     * null, and the name's case is sent as written.
     */
    @GET("Ranking/ListPlayersInMatch ")
    fun getStatisticPlayers(
        @Header("View") view: String? = "And",
        @Query("MatchID")matchId:String?
    ): Observable<StatisticPlayersDTO>


    @POST("Matches/ChangePlayerPaymentStatus")
    fun changePlayerPayment(
        @Header("View") view: String = "And",
        @Body body: ChangePlayerPaymentStatusPost
    ): Observable<GenericResponse>


    /**
     * changePlayerToOut and changePlayerToIn map to the Refuse and Confirm endpoints and take
     * separate body types.
     */
    @POST("Matches/RefusePlayerInMatch")
    fun changePlayerToOut(
        @Header("View") view: String = "And",
        @Body body: ChangePlayerToOutPost
    ): Observable<GenericResponse>

    @POST("Matches/ConfirmPlayerInMatch")
    fun changePlayerToIn(
        @Header("View") view: String = "And",
        @Body body: ChangePlayerToInPost
    ): Observable<GenericResponse>
    @POST("Matches/ChangeTeam")
    fun changeTeam(
        @Header("View") view: String = "And",
        @Body body: ChangeTeamPost
    ): Observable<GenericResponse>

    /**
     * setAdmin sends a SetAdminPost, while the two manager calls below send a PlayersIDPost to
     * group or match endpoints.
     */
    @POST("Matches/SetPlayerAdmin")
    fun setAdmin(
        @Header("View")
        view: String? = "And",
        @Body body: SetAdminPost
    ): Observable<GenericResponse>

    /**
     * Same Groups/SetGroupManagers path as GroupService.setAdmin, but the body is serialized from
     * PlayersIDPost instead of SetAdminPost.
     */
    @POST("Groups/SetGroupManagers")
    fun setGroupManagers(
        @Header("View")
        view: String? = "And",
        @Body body: PlayersIDPost
    ): Observable<GenericResponse>

    @POST("Matches/SetMatchManagers")
    fun setMatchManagers(
        @Header("View")
        view: String? = "And",
        @Body body: PlayersIDPost
    ): Observable<GenericResponse>

    @POST("Matches/ChangePlayerNoShowStatus")
    fun toggleNoShowToPlayer(
        @Header("View")
        view: String = "And",
        @Body body: NoShowPlayerPost
    ): Observable<GenericResponse>


    /**
     * Scores go to the Ranking SetScore_v2 endpoint rather than a Matches one.
     */
    @POST("Ranking/SetScore_v2")
    fun setPlayerScore(
        @Header("View") view: String = "And",
        @Body body: SetScorePost
    ): Observable<GenericResponse>

    @POST("Matches/ReportMatch")
    fun reportMatch(
        @Header("View") view: String? = "And",
        @Body body: ReportMatchPost
    ): Observable<GenericResponse>

    /**
     * Manual approval, general information and description are each edited through their own
     * endpoint and body type.
     */
    @POST("Matches/EditMatchManualApproval")
    fun editMatchManualApproval(
        @Header("View") view: String? = "And",
        @Body body: ChangeManualApprovalPost
    ): Observable<GenericResponse>

    @POST("Matches/EditMatch_v2")
    fun editMatchInformation(
        @Header("View") view: String? = "And",
        @Body body: EditMatchInformationPost
    ): Observable<GenericResponse>

    @POST("Matches/EditMatchDescription")
    fun editMatchDescription(
        @Header("View") view: String? = "And",
        @Body body: ChangeMatchDescriptionPost
    ): Observable<GenericResponse>


    /**
     * Cancelling a recurring series and cancelling a single match use different endpoints and
     * bodies, CancelAllMatchPost versus CancelMatchPost.
     */
    @POST("Matches/CancelRecurrentMatch")
    fun cancelAllRecurringMatch(
        @Header("View") view: String? = "And",
        @Body body: CancelAllMatchPost
    ): Observable<GenericResponse>

    /**
     * Uses lowercase matchId in the query, unlike MatchID in getStatisticPlayers; a null matchId
     * drops the parameter.
     */
    @GET("Matches/CancelledMatch")
    fun getCancelledMatch(
        @Header("View")
        view: String? = "And",
        @Query("matchId")matchId:String?
    ): Observable<CancelMatchModel>


    @POST("Matches/CancelMatch_v2")
    fun cancelSingleMatch(
        @Header("View") view: String? = "And",
        @Body body: CancelMatchPost
    ): Observable<GenericResponse>

    /**
     * Unlike the other state-changing calls here, which return GenericResponse, this one parses
     * its reply into ChangePlayerStateDTO.
     */
    @POST("Matches/InOut")
    fun changePlayerState(
        @Header("View") view: String? = "And",
        @Body body: ChangePlayerStatePost
    ): Observable<ChangePlayerStateDTO>

    @POST("Matches/EditMatchPicture")
    fun editMatchImage(
        @Header("View") view: String? = "And",
        @Body body: EditMatchImagePost
    ): Observable<GenericResponse>

    /**
     * Here view is non-null, so this call always sends a View header.
     */
    @POST("Profile/SaveSharedLink")
    fun saveSharedLink(
        @Header("View") view: String = "And",
        @Body body: SaveLinkPost
    ): Observable<GenericResponse>

}
