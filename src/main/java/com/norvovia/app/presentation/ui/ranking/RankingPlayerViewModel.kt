/*
 * Loads the players of a match for ranking and submits a player ranking, reporting each request's
 * state through its own LiveData. Each request first posts a loading Resource and then subscribes
 * to the matching RankingRepository call. The result goes to an onSuccess handler, which turns the
 * response's error flag into success or error. A stream failure becomes an error carrying the
 * exception message. The two flows share only the repository and run independently.
 */
package com.norvovia.app.presentation.ui.ranking

import android.arch.lifecycle.MutableLiveData
import com.norvovia.app.common.utils.Resource
import com.norvovia.app.common.utils.SingleLiveEvent
import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.store.remote.dto.ranking.AllPlayersForRankingDTO
import com.norvovia.app.data.store.remote.dto.ranking.RankPlayersPost
import com.norvovia.app.data.store.remote.repository.ranking.RankingRepository
import com.norvovia.app.presentation.base.BaseViewModel
import javax.inject.Inject

class RankingPlayerViewModel
@Inject constructor(private val rankingRepository: RankingRepository) : BaseViewModel() {
    val allPlayersLiveData = MutableLiveData<SingleLiveEvent<Resource<AllPlayersForRankingDTO>>>()
    val rankPlayersLiveData = MutableLiveData<SingleLiveEvent<Resource<Boolean>>>()

    fun getAllPlayers(matchID : String) {
        allPlayersLiveData.value = SingleLiveEvent(Resource.loading())
        val disposable = rankingRepository.getAllPlayersForRanking(matchID)
                .subscribe(
                        { result -> onSuccessGetAllPlayers(result) },
                        { e -> allPlayersLiveData.value = SingleLiveEvent(Resource.error(e.message)) }
                )
        addDisposable(disposable)
    }

    fun onSuccessGetAllPlayers(result: AllPlayersForRankingDTO) {

        // Success needs error to be present and false; a null error is reported as a failure with
        // result.message, so a response missing the flag never reaches observers as data.
        allPlayersLiveData.value = if (result.error != null && result.error == false)
            SingleLiveEvent(Resource.success(result))
        else
            SingleLiveEvent(Resource.error(result.message))
    }

    fun onSuccessRankPlayer(result: GenericResponse) {

        // Only the error flag is read; on success observers get just true rather than the response
        // body.
        if(!result.error)
            rankPlayersLiveData.value = SingleLiveEvent(Resource.success(true))
        else
            rankPlayersLiveData.value = SingleLiveEvent(Resource.error(result.message))
    }

    fun rankPlayer(rankPlayersPost : RankPlayersPost){
        rankPlayersLiveData.value = SingleLiveEvent(Resource.loading())
        val disposable = rankingRepository.rankPlayer(rankPlayersPost)
            .subscribe(
                { result -> onSuccessRankPlayer(result) },
                { e -> rankPlayersLiveData.value = SingleLiveEvent(Resource.error(e.message)) }
            )
        addDisposable(disposable)
    }


}
