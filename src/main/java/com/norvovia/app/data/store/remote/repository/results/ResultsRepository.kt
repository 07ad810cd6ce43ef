/*
 * Fetches a match's resume details, all players' results and first-view check from RankingService
 * by match ID. Each private method caches the service Observable, subscribes it on the io
 * scheduler and delivers on the Android main thread. Each public method narrows that Observable to
 * a Maybe of its first item, which completes empty if the service emits nothing.
 */
package com.norvovia.app.data.store.remote.repository.results

import com.norvovia.app.data.store.remote.dto.result.CheckViewedDTO
import com.norvovia.app.data.store.remote.dto.result.ResultDTO
import com.norvovia.app.data.store.remote.dto.result.ResumeDTO
import com.norvovia.app.data.store.remote.service.RankingService

import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class ResultsRepository @Inject constructor(
    private val rankingService: RankingService
) {

    /**
     * Each call builds a fresh Observable, so cache() only shares one response among subscribers
     * of the same returned instance. The first of them starts the request and later ones get the
     * replay.
     */
    private fun getResumeDetailsRemote(
        matchID: String
    ): Observable<ResumeDTO> {
        return rankingService.getRankingResumeDetail(
            "Resume",
            matchID
        ).cache().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    private fun getAllPlayersResultRemote(
        matchID: String
    ): Observable<ResultDTO> {
        return rankingService.getAllPlayersResult(
            "Result",
            matchID
        ).cache().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    private fun checkIfIsFirstViewRemote(
        matchID: String
    ): Observable<CheckViewedDTO> {
        return rankingService.checkIfIsFirstViewed(
            "Resume",
            matchID
        ).cache().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun getResumeDetails(matchID: String): Maybe<ResumeDTO> {
        val source = getResumeDetailsRemote(matchID) // Remote Source

        // concatArray over a single source emits just that source. firstElement() then keeps its
        // first item and disposes the rest.
        return Observable.concatArray(source).filter { it != null }.firstElement()
    }

    fun getAllPlayersResult(matchID: String): Maybe<ResultDTO> {
        val source = getAllPlayersResultRemote(matchID) // Remote Source

        return Observable.concatArray(source).filter { it != null }.firstElement()
    }

    fun checkIfIsFirstView(matchID: String): Maybe<CheckViewedDTO> {
        val source = checkIfIsFirstViewRemote(matchID) // Remote Source

        return Observable.concatArray(source).filter { it != null }.firstElement()
    }

}
