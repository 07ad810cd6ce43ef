/*
 * Loads the current user's statistics for a match, sets a player's score and toggles a player's
 * no-show flag. Each request type has its own LiveData, so their loading and outcome states never
 * overwrite each other. Every request posts loading first, subscribes to its RankingRepository
 * call and passes the subscription to addDisposable. A result's error flag decides between success
 * and error, and a stream failure posts an error with the exception message. Score and no-show
 * updates report only true on success and carry no updated data.
 */
package com.norvovia.app.presentation.ui.ranking

import android.arch.lifecycle.MutableLiveData
import com.norvovia.app.common.utils.Resource
import com.norvovia.app.common.utils.SingleLiveEvent
import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.model.NoShowPlayerPost
import com.norvovia.app.data.model.SetScorePost
import com.norvovia.app.data.store.remote.dto.ranking.RankingPlayerDTO
import com.norvovia.app.data.store.remote.repository.ranking.RankingRepository
import com.norvovia.app.presentation.base.BaseViewModel
import javax.inject.Inject

class RankingStatisticsViewModel
@Inject constructor(private val rankingRepository: RankingRepository) : BaseViewModel() {

    val statisticsLiveData = MutableLiveData<SingleLiveEvent<Resource<RankingPlayerDTO>>>()
    val toggleNoShowLiveData = MutableLiveData<SingleLiveEvent<Resource<Boolean>>>()
    val setScoreLiveData = MutableLiveData<SingleLiveEvent<Resource<Boolean>>>()

    fun getMyStatistics(matchID : String) {
        statisticsLiveData.value = SingleLiveEvent(Resource.loading())
        val disposable = rankingRepository.getMyStatistics(matchID)
                .subscribe(
                        { result -> onSuccessGetMyStatistics(result) },
                        { e -> statisticsLiveData.value = SingleLiveEvent(Resource.error(e.message)) }
                )
        addDisposable(disposable)
    }

    fun onSuccessGetMyStatistics(result: RankingPlayerDTO) {

        // A null error counts as failure, like an explicit true, so only a response with error ==
        // false delivers the statistics.
        statisticsLiveData.value = if (result.error != null && result.error == false)
            SingleLiveEvent(Resource.success(result))
        else
            SingleLiveEvent(Resource.error(result.message))
    }

    fun onSuccessNoShow(result: GenericResponse) {

        if(!result.error)
            toggleNoShowLiveData.value = SingleLiveEvent(Resource.success(true))
        else
            toggleNoShowLiveData.value = SingleLiveEvent(Resource.error(result.message))
    }

    // Mirrors onSuccessNoShow but feeds setScoreLiveData, keeping score and no-show results apart.
    fun onSuccessSetScore(result: GenericResponse) {

        if(!result.error)
            setScoreLiveData.value = SingleLiveEvent(Resource.success(true))
        else
            setScoreLiveData.value = SingleLiveEvent(Resource.error(result.message))
    }

    fun setUserScore(setScorePost: SetScorePost){
        setScoreLiveData.value = SingleLiveEvent(Resource.loading())
        val disposable = rankingRepository.setPlayerScore(setScorePost)
            .subscribe(
                { result -> onSuccessSetScore(result) },
                { e -> setScoreLiveData.value = SingleLiveEvent(Resource.error(e.message)) }
            )
        addDisposable(disposable)
    }

    // If this is called again before the last call finishes, it posts loading again, and each
    // outcome replaces the previous value in toggleNoShowLiveData.
    fun toggleUserNoShow(noShowPlayerPost: NoShowPlayerPost){
        toggleNoShowLiveData.value = SingleLiveEvent(Resource.loading())
        val disposable = rankingRepository.togglePlayerNoShow(noShowPlayerPost)
                .subscribe(
                        { result -> onSuccessNoShow(result) },
                        { e -> toggleNoShowLiveData.value = SingleLiveEvent(Resource.error(e.message)) }
                )
        addDisposable(disposable)
    }


}
