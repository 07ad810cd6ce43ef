/*
 * Wraps each MatchDetailService call used for match details in an RxJava stream that subscribes on
 * the IO scheduler and delivers results on the Android main thread. Each private ...Remote method
 * builds one service call, passes a fixed string as its first argument, caches the result and sets
 * both schedulers. Each public method wraps exactly one of those streams and narrows it to a Maybe
 * of its first item, so callers get at most one value, an empty completion, or an error. The only
 * state is the injected service, so the public methods can be called in any order, and each call
 * builds a new stream.
 */
package com.norvovia.app.data.store.remote.repository.matchdetail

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
import com.norvovia.app.data.store.remote.service.MatchDetailService
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * Built by constructor injection. Every call is forwarded to matchDetailService, and nothing is
 * stored between calls.
 */
class MatchDetailRepository @Inject constructor(private val matchDetailService: MatchDetailService){
    /**
     * Wraps the match id in OnlyObjectIdPost before sending it. cache() subscribes to the service
     * stream once, when the first subscriber arrives, and replays its items and terminal event to
     * later subscribers of this same returned instance. Because every call builds a new chain,
     * nothing is cached across calls. subscribeOn runs that first subscription on the IO pool, and
     * observeOn hands results to the main thread, so subscribers may touch views directly.
     */
    private fun confirmedPlayersRemote(matchID: String): Observable<ConfirmedPlayerDTO> {
        return matchDetailService.getConfirmedPlayers("matchDetail",
            OnlyObjectIdPost(matchID)).cache()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
    /**
     * Backs editMatchImage. The post object is sent unchanged, and the service's GenericResponse
     * is passed through without inspection.
     */
    private fun editMatchImageRemote(editMatchImagePost: EditMatchImagePost): Observable<GenericResponse> {
        return matchDetailService.editMatchImage("matchDetail",
           editMatchImagePost).cache()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
    /**
     * Backs the public editMatchInformation. It uses the same cache-and-schedulers chain as every
     * other ...Remote method.
     */
    private fun editMatchRemote(editMatchInformationPost: EditMatchInformationPost): Observable<GenericResponse> {
        return matchDetailService.editMatchInformation("matchDetail",
           editMatchInformationPost).cache()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Backs changePaymentStatus. The whole ChangePlayerPaymentStatusPost goes to
     * changePlayerPayment as built by the caller.
     */
    private fun changePaymentStatusRemote(changePlayerPaymentStatusPost: ChangePlayerPaymentStatusPost): Observable<GenericResponse> {
        return matchDetailService.changePlayerPayment("matchDetail",
           changePlayerPaymentStatusPost).cache()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Backs changePlayerTeam, forwarding ChangeTeamPost to the service's changeTeam call.
     */
    private fun changePlayerTeamRemote(changeTeamPost: ChangeTeamPost): Observable<GenericResponse> {
        return matchDetailService.changeTeam("matchDetail",
           changeTeamPost).cache()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Backs editMatchDescription and sends the caller's ChangeMatchDescriptionPost as is.
     */
    private fun editMatchDescriptionRemote(changeMatchDescriptionPost: ChangeMatchDescriptionPost): Observable<GenericResponse> {
        return matchDetailService.editMatchDescription("matchDetail",
           changeMatchDescriptionPost).cache()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
    /**
     * Backs changePlayerToIn. The payload type ChangePlayerToInPost differs from the one for the
     * move out, so the two calls cannot be swapped by mistake.
     */
    private fun movePlayerToInRemote(changePlayerToInPost: ChangePlayerToInPost): Observable<GenericResponse> {
        return matchDetailService.changePlayerToIn("matchDetail",
           changePlayerToInPost).cache()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
    /**
     * Backs changePlayerToOut, the counterpart of movePlayerToInRemote, built with its own post
     * type.
     */
    private fun movePlayerToOutRemote(changePlayerToOutPost: ChangePlayerToOutPost): Observable<GenericResponse> {
        return matchDetailService.changePlayerToOut("matchDetail",
            changePlayerToOutPost).cache()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
    /**
     * Backs editManualApproval by forwarding ChangeManualApprovalPost to editMatchManualApproval.
     */
    private fun editManualApprovalRemote(changeManualApprovalPost: ChangeManualApprovalPost): Observable<GenericResponse> {
        return matchDetailService.editMatchManualApproval("matchDetail",
            changeManualApprovalPost).cache()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
    /**
     * Backs cancelAllMatches. It calls cancelAllRecurringMatch, a different service call from
     * cancelSingleMatchRemote below.
     */
    private fun cancelAllMatchRemote(cancelAllMatchPost: CancelAllMatchPost): Observable<GenericResponse> {
        return matchDetailService.cancelAllRecurringMatch("matchDetail",
            cancelAllMatchPost).cache()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
    /**
     * Backs cancelSingleMatch. It takes a CancelMatchPost, not the CancelAllMatchPost used for the
     * recurring case.
     */
    private fun cancelSingleMatchRemote(cancelSingleMatchPost: CancelMatchPost): Observable<GenericResponse> {
        return matchDetailService.cancelSingleMatch("matchDetail",
            cancelSingleMatchPost).cache()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
    /**
     * Backs setGroupAdmins. It takes the same PlayersIDPost type as saveMatchAdminsRemote, so the
     * repository method chosen decides whether setGroupManagers or setMatchManagers is called.
     */
    private fun saveGroupAdminsRemote(playersIDPost: PlayersIDPost): Observable<GenericResponse> {
        return matchDetailService.setGroupManagers("matchDetail",
           playersIDPost).cache()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Same id wrapping as confirmedPlayersRemote: the match id goes inside OnlyObjectIdPost.
     */
    private fun notConfirmedPlayersRemote(matchID: String): Observable<NotConfirmedPlayersDTO> {
        return matchDetailService.getNotConfirmedPlayers("matchDetail", OnlyObjectIdPost(matchID)).cache()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
    /**
     * Backs setMatchAdmins and sends the PlayersIDPost to setMatchManagers.
     */
    private fun saveMatchAdminsRemote(playersIDPost: PlayersIDPost): Observable<GenericResponse> {
        return matchDetailService.setMatchManagers("matchDetail",
            playersIDPost).cache()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Backs saveSharedLink and forwards SaveLinkPost unchanged.
     */
    private fun saveSharedLinkRemote(saveLinkPost: SaveLinkPost): Observable<GenericResponse> {
        return matchDetailService.saveSharedLink("matchDetail",
            saveLinkPost).cache()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
    /**
     * Backs setAdmin, which sets a single player through SetAdminPost, unlike the list-based admin
     * calls above.
     */
    private fun setPlayerAdminRemote(setAdminPost: SetAdminPost): Observable<GenericResponse> {
        return matchDetailService.setAdmin("matchDetail",
            setAdminPost).cache()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Backs setPlayerScore and passes SetScorePost through.
     */
    private fun setPlayerScoreRemote(scorePost: SetScorePost): Observable<GenericResponse> {
        return matchDetailService.setPlayerScore("matchDetail",
            scorePost).cache()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Backs togglePlayerNoShow. The service call is toggleNoShowToPlayer, and the request payload
     * is NoShowPlayerPost.
     */
    private fun togglePlayerNoShowRemote(noShowPlayerPost: NoShowPlayerPost): Observable<GenericResponse> {
        return matchDetailService.toggleNoShowToPlayer("matchDetail",
            noShowPlayerPost).cache()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
    /**
     * Passes the raw match id string to the service, unlike the other match-id calls, which wrap
     * it in a post object.
     */
    private fun getStatisticPlayersRemote(matchID: String): Observable<StatisticPlayersDTO> {
        return matchDetailService.getStatisticPlayers("matchDetail", matchID).cache()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
    /**
     * Backs approveStatistics and wraps the match id in ObjectIDPost rather than OnlyObjectIdPost.
     */
    private fun approveStatisticsRemote(matchID: String): Observable<GenericResponse> {
        return matchDetailService.approveStatistics("matchDetail",
            ObjectIDPost(matchID)).cache()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
    /**
     * Backs reportMatch and forwards ReportMatchPost unchanged.
     */
    private fun reportMatchRemote(reportMatchPost: ReportMatchPost): Observable<GenericResponse> {
        return matchDetailService.reportMatch("matchDetail",
            reportMatchPost).cache()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
    /**
     * Backs getMatchDetail. The caller builds the ObjectIDPost itself instead of passing a bare
     * id.
     */
    private fun getMatchDetailsRemote(objectIDPost: ObjectIDPost): Observable<MatchDetailDTO> {
        return matchDetailService.getMatchDetails("matchDetail",
            objectIDPost).cache()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
    /**
     * Passes "organizerScreen" rather than "matchDetail" as the first argument. The id is nullable
     * and is placed into GetOrganizerRatingPost without a check.
     */
    private fun getOrganizerRatingRemote(id: String?): Observable<OrganizerRatingDTO> {
        return matchDetailService.getOrganizerRating("organizerScreen",
            GetOrganizerRatingPost(id)).cache()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
    /**
     * Passes the nullable id straight to getCancelledMatch without wrapping or checking it, and
     * yields a CancelMatchModel rather than a DTO.
     */
    private fun getCancelReasonRemote(id: String?): Observable<CancelMatchModel> {
        return matchDetailService.getCancelledMatch("matchDetail", id).cache()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Like getOrganizerRatingRemote, this uses "organizerScreen". It packs both nullable ids into
     * RemoveOrganizerRatingPost in the order id, then matchID.
     */
    private fun removeOrganizerRatingRemote(id: String?,
                                            matchID: String?): Observable<GenericResponse> {
        return matchDetailService.removeOrganizerRating("organizerScreen",
            RemoveOrganizerRatingPost(id, matchID)).cache()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Backs changePlayerState. It is one of the few write calls that returns a typed
     * ChangePlayerStateDTO rather than GenericResponse.
     */
    private fun changePlayerStateRemote(changePlayerStatePost: ChangePlayerStatePost): Observable<ChangePlayerStateDTO> {
        return matchDetailService.changePlayerState("matchDetail",
            changePlayerStatePost).cache()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
    /**
     * Wraps the match id in ObjectIDPost for getInOutPlayers. The result type AdminListDTO is
     * shared with the group variant below.
     */
    private fun getAllPlayersRemote(matchID: String): Observable<AdminListDTO> {
        return matchDetailService.getInOutPlayers("matchDetail",
            ObjectIDPost(matchID)).cache()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
    /**
     * Same shape as getAllPlayersRemote, but sends a group id to getInOutGroupPlayers.
     */
    private fun getAllGroupPlayersRemote(groupID: String): Observable<AdminListDTO> {
        return matchDetailService.getInOutGroupPlayers("matchDetail",
            ObjectIDPost(groupID)).cache()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
    /*Public Functions*/
    fun getConfirmedPlayers(matchID: String): Maybe<ConfirmedPlayerDTO> {
        // With a single source, concatArray just relays it, and filter lets every item through.
        // firstElement then turns the stream into a Maybe: if the service emits A, the Maybe
        // succeeds with A and disposes upstream; if the service completes without items, the Maybe
        // completes empty; and an error reaches the Maybe's error callback. Every public method
        // below uses this same chain over its own ...Remote stream.
        return Observable.concatArray(confirmedPlayersRemote(matchID)).filter { t -> true }.firstElement()
    }
    /**
     * Subscribers receive the GenericResponse on the main thread, because of observeOn in
     * editMatchImageRemote.
     */
    fun editMatchImage(editMatchImagePost: EditMatchImagePost): Maybe<GenericResponse> {
        return Observable.concatArray(editMatchImageRemote(editMatchImagePost)).filter { t -> true }.firstElement()
    }
    /**
     * Delegates to editMatchRemote, whose name differs from this method's.
     */
    fun editMatchInformation(editMatchInformationPost: EditMatchInformationPost): Maybe<GenericResponse> {
        return Observable.concatArray(editMatchRemote(editMatchInformationPost)).filter { t -> true }.firstElement()
    }

    /**
     * Result handling matches getConfirmedPlayers: one GenericResponse, an empty completion, or an
     * error.
     */
    fun changePaymentStatus(changePlayerPaymentStatusPost: ChangePlayerPaymentStatusPost): Maybe<GenericResponse> {
        return Observable.concatArray(changePaymentStatusRemote(changePlayerPaymentStatusPost)).filter { t -> true }.firstElement()
    }
    /**
     * Wraps changePlayerTeamRemote and exposes only its first emitted item.
     */
    fun changePlayerTeam(changeTeamPost: ChangeTeamPost): Maybe<GenericResponse> {
        return Observable.concatArray(changePlayerTeamRemote(changeTeamPost)).filter { t -> true }.firstElement()
    }

    /**
     * Wraps editMatchDescriptionRemote and exposes only its first emitted item.
     */
    fun editMatchDescription(changeMatchDescriptionPost: ChangeMatchDescriptionPost): Maybe<GenericResponse> {
        return Observable.concatArray(editMatchDescriptionRemote(changeMatchDescriptionPost)).filter { t -> true }.firstElement()
    }
    /**
     * Delegates to movePlayerToInRemote.
     */
    fun changePlayerToIn(changePlayerToInPost: ChangePlayerToInPost): Maybe<GenericResponse> {
        return Observable.concatArray(movePlayerToInRemote(changePlayerToInPost)).filter { t -> true }.firstElement()
    }
    /**
     * Delegates to movePlayerToOutRemote.
     */
    fun changePlayerToOut(changePlayerToOutPost: ChangePlayerToOutPost): Maybe<GenericResponse> {
        return Observable.concatArray(movePlayerToOutRemote(changePlayerToOutPost)).filter { t -> true }.firstElement()
    }
    /**
     * Delegates to editManualApprovalRemote.
     */
    fun editManualApproval(changeManualApprovalPost: ChangeManualApprovalPost): Maybe<GenericResponse> {
        return Observable.concatArray(editManualApprovalRemote(changeManualApprovalPost)).filter { t -> true }.firstElement()
    }
    /**
     * Reaches the recurring-cancel service call. For a single occurrence, use cancelSingleMatch.
     */
    fun cancelAllMatches(cancelAllMatchPost: CancelAllMatchPost): Maybe<GenericResponse> {
        return Observable.concatArray(cancelAllMatchRemote(cancelAllMatchPost)).filter { t -> true }.firstElement()
    }
    /**
     * Reaches cancelSingleMatch on the service through cancelSingleMatchRemote.
     */
    fun cancelSingleMatch(cancelMatchPost: CancelMatchPost): Maybe<GenericResponse> {
        return Observable.concatArray(cancelSingleMatchRemote(cancelMatchPost)).filter { t -> true }.firstElement()
    }
    /**
     * Sends the list through setGroupManagers. setMatchAdmins takes the same post type but hits a
     * different call.
     */
    fun setGroupAdmins(playersIDPost: PlayersIDPost): Maybe<GenericResponse> {
        return Observable.concatArray(saveGroupAdminsRemote(playersIDPost)).filter { t -> true }.firstElement()
    }
    /**
     * Sends the list through setMatchManagers.
     */
    fun setMatchAdmins(playersIDPost: PlayersIDPost): Maybe<GenericResponse> {
        return Observable.concatArray(saveMatchAdminsRemote(playersIDPost)).filter { t -> true }.firstElement()
    }
    /**
     * Returns at most the first NotConfirmedPlayersDTO emitted for the match.
     */
    fun getNotConfirmedPlayers(matchID: String): Maybe<NotConfirmedPlayersDTO> {
        return Observable.concatArray(notConfirmedPlayersRemote(matchID)).filter { t -> true }.firstElement()
    }

    /**
     * Delegates to saveSharedLinkRemote.
     */
    fun saveSharedLink(saveLinkPost: SaveLinkPost): Maybe<GenericResponse> {
        return Observable.concatArray(saveSharedLinkRemote(saveLinkPost)).filter { t -> true }.firstElement()
    }
    /**
     * Delegates to setPlayerAdminRemote for a single player.
     */
    fun setAdmin(setAdminPost: SetAdminPost): Maybe<GenericResponse> {
        return Observable.concatArray(setPlayerAdminRemote(setAdminPost)).filter { t -> true }.firstElement()

    }
    /**
     * Delegates to setPlayerScoreRemote.
     */
    fun setPlayerScore(scorePost: SetScorePost): Maybe<GenericResponse> {
        return Observable.concatArray(setPlayerScoreRemote(scorePost)).filter { t -> true }.firstElement()
    }
    /**
     * Delegates to togglePlayerNoShowRemote.
     */
    fun togglePlayerNoShow(noShowPlayerPost: NoShowPlayerPost): Maybe<GenericResponse> {
        return Observable.concatArray(togglePlayerNoShowRemote(noShowPlayerPost)).filter { t -> true }.firstElement()
    }
    /**
     * The match id reaches the service as a plain string; no post object is built.
     */
    fun getStatisticPlayers(matchID: String): Maybe<StatisticPlayersDTO> {
        return Observable.concatArray(getStatisticPlayersRemote(matchID)).filter { t -> true }.firstElement()
    }
    /**
     * The match id is wrapped in ObjectIDPost inside approveStatisticsRemote.
     */
    fun approveStatistics(matchID: String): Maybe<GenericResponse> {
        return Observable.concatArray(approveStatisticsRemote(matchID)).filter { t -> true }.firstElement()
    }
    /**
     * Delegates to reportMatchRemote.
     */
    fun reportMatch(reportMatchPost: ReportMatchPost): Maybe<GenericResponse> {
        return Observable.concatArray(reportMatchRemote(reportMatchPost)).filter { t -> true }.firstElement()
    }
    /**
     * Delegates to getMatchDetailsRemote with the caller's ObjectIDPost.
     */
    fun getMatchDetail(objectIDPost: ObjectIDPost): Maybe<MatchDetailDTO> {
        return Observable.concatArray(getMatchDetailsRemote(objectIDPost)).filter { t -> true }.firstElement()
    }
    /**
     * A null id is passed on to GetOrganizerRatingPost unchanged; nothing here rejects it.
     */
    fun getOrganizerRating(id: String?): Maybe<OrganizerRatingDTO> {
        return Observable.concatArray(getOrganizerRatingRemote(id)).filter { t -> true }.firstElement()
    }

    /**
     * Both nullable ids are forwarded, in the same order, to removeOrganizerRatingRemote.
     */
    fun removeOrganizerRating(id: String?, matchID: String?): Maybe<GenericResponse> {
        return Observable.concatArray(removeOrganizerRatingRemote(id, matchID)).filter { t -> true }.firstElement()
    }
    /**
     * Yields the typed ChangePlayerStateDTO from changePlayerStateRemote.
     */
    fun changePlayerState(changePlayerStatePost: ChangePlayerStatePost): Maybe<ChangePlayerStateDTO> {
        return Observable.concatArray(changePlayerStateRemote(changePlayerStatePost)).filter { t -> true }.firstElement()
    }

    /**
     * Lists the players for a match; getAllGroupPlayers does the same for a group id.
     */
    fun getAllPlayers(matchID: String): Maybe<AdminListDTO> {
        return Observable.concatArray(getAllPlayersRemote(matchID)).filter { t -> true }.firstElement()
    }
    /**
     * Delegates to getAllGroupPlayersRemote.
     */
    fun getAllGroupPlayers(groupID: String): Maybe<AdminListDTO> {
        return Observable.concatArray(getAllGroupPlayersRemote(groupID)).filter { t -> true }.firstElement()
    }
    /**
     * Forwards the nullable id unchanged to getCancelReasonRemote and yields at most one
     * CancelMatchModel.
     */
    fun getCancelReason(id: String?): Maybe<CancelMatchModel> {
        return Observable.concatArray(getCancelReasonRemote(id)).filter { t -> true }.firstElement()

    }
}
