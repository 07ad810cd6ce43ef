/*
 * Wraps each ranking and match-detail call on RankingService in an RxJava Maybe for callers. Each
 * public method builds its private remote Observable, which passes a fixed tag string and the
 * request to the service, caches the result, runs the request on the io scheduler and delivers it
 * on the Android main thread. The public method then reduces that stream to its first item. Apart
 * from the injected service, no state is kept between calls, so every public call builds a fresh
 * request chain.
 */
package com.norvovia.app.data.store.remote.repository.ranking

import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.model.GetOrganizerPost
import com.norvovia.app.data.model.NoShowPlayerPost
import com.norvovia.app.data.model.OrganizerRanking
import com.norvovia.app.data.model.PlaceRanking
import com.norvovia.app.data.model.PlaceToRankingModel
import com.norvovia.app.data.model.SetScorePost
import com.norvovia.app.data.store.remote.dto.ranking.AllPlayersForRankingDTO
import com.norvovia.app.data.store.remote.dto.ranking.OrganizerDetailsDTO
import com.norvovia.app.data.store.remote.dto.ranking.RankPlayersPost
import com.norvovia.app.data.store.remote.dto.ranking.RankingPlayerDTO
import com.norvovia.app.data.store.remote.service.RankingService

import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

/**
 * The injected service is the only dependency; nothing is stored across calls.
 */
class RankingRepository @Inject constructor(private val rankingService: RankingService) {

    /**
     * cache() comes before the scheduler operators, so a later subscriber to the same returned
     * chain replays the first response instead of starting a second request. Calling this method
     * again creates a new cache.
     */
    private fun getAllPlayersForRankingRemote(matchID: String): Observable<AllPlayersForRankingDTO> =
            rankingService.getAllPlayersForRanking_v4("ranking",matchID).cache()
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * Same shape as the players request: the tag "ranking" plus the match id.
     */
    private fun getMyStatisticsRemote(matchID: String): Observable<RankingPlayerDTO> =
            rankingService.getMyStatistics("ranking",matchID).cache()
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * Of the getters, only this one sends a body object rather than a match id.
     */
    private fun getOrganizerToRankingRemote(organizerPost: GetOrganizerPost) : Observable<OrganizerDetailsDTO> =
            rankingService.getOrganizerToRanking("ranking",organizerPost).cache()
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    private fun getPlaceToRankingRemote(matchID: String): Observable<PlaceToRankingModel> =
            rankingService.getPlaceToRanking("ranking",matchID).cache()
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * Each write call returns GenericResponse through the same cached, io-then-main-thread chain.
     */
    private fun rankOrganizerRemote(organizerRanking: OrganizerRanking) : Observable<GenericResponse> =
            rankingService.rankingOrganizerV2("ranking", organizerRanking).cache()
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    private fun rankPlaceRemote(placeRanking: PlaceRanking) : Observable<GenericResponse> =
            rankingService.rankingPlace("ranking",placeRanking).cache()
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    private fun rankPlayerRemote(rankPlayerPost: RankPlayersPost) : Observable<GenericResponse> =
            rankingService.rankingPlayers("ranking",rankPlayerPost).cache()
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * Unlike the ranking calls, score updates and no-show toggles pass the tag "matchDetail" to
     * the service.
     */
    private fun setPlayerScoreRemote(scorePost: SetScorePost) : Observable<GenericResponse> =
            rankingService.setPlayerScore("matchDetail",scorePost).cache()
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    private fun togglePlayerNoShowRemote(noShowPlayerPost: NoShowPlayerPost) : Observable<GenericResponse> =
            rankingService.toggleNoShowToPlayer("matchDetail",noShowPlayerPost).cache()
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * Result handlers run on the Android main thread because of observeOn in the remote chain.
     */
    fun getAllPlayersForRanking(matchID: String) : Maybe<AllPlayersForRankingDTO> {
        // With one source, concatArray emits exactly what that source emits, and the filter
        // accepts every item. The Maybe therefore emits the first response on success, completes
        // without a value if the source ends empty, and passes a service error to onError.
        return Observable.concatArray(getAllPlayersForRankingRemote(matchID)).filter{return@filter true}.firstElement()
    }

    fun getMyStatistics(matchID: String) : Maybe<RankingPlayerDTO> {
        // The first emitted statistics object is the value of the Maybe; later items are dropped
        // by firstElement.
        return Observable.concatArray(getMyStatisticsRemote(matchID)).filter{return@filter true}.firstElement()
    }

    fun getOrganizerToRanking(getOrganizerPost: GetOrganizerPost) : Maybe<OrganizerDetailsDTO> =
            Observable.concatArray(getOrganizerToRankingRemote(getOrganizerPost)).filter{return@filter true}.firstElement()

    fun getPlaceToRanking(matchID: String) : Maybe<PlaceToRankingModel> =
            Observable.concatArray(getPlaceToRankingRemote(matchID)).filter{return@filter true}.firstElement()

    /**
     * Because the source is cached, subscribing to this Maybe a second time replays the stored
     * response and does not post the ranking again.
     */
    fun rankOrganizer(organizerRanking: OrganizerRanking) : Maybe<GenericResponse> =
            Observable.concatArray(rankOrganizerRemote(organizerRanking)).filter{return@filter true}.firstElement()

    fun rankPlace(placeRanking: PlaceRanking) : Maybe<GenericResponse> =
            Observable.concatArray(rankPlaceRemote(placeRanking)).filter{return@filter true}.firstElement()

    fun rankPlayer(rankPlayersPost: RankPlayersPost) : Maybe<GenericResponse> =
            Observable.concatArray(rankPlayerRemote(rankPlayersPost)).filter{return@filter true}.firstElement()

    fun setPlayerScore(scorePost: SetScorePost) : Maybe<GenericResponse> =
            Observable.concatArray(setPlayerScoreRemote(scorePost)).filter{return@filter true}.firstElement()

    /**
     * A toggle needs a new call to this method; resubscribing to an earlier Maybe only replays its
     * cached reply.
     */
    fun togglePlayerNoShow(noShowPlayerPost: NoShowPlayerPost) : Maybe<GenericResponse> =
            Observable.concatArray(togglePlayerNoShowRemote(noShowPlayerPost)).filter{return@filter true}.firstElement()
}
