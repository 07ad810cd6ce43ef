/*
 * Sends score and no-show updates for a match through MatchDetailRepository and publishes each
 * outcome on its own LiveData as a SingleLiveEvent. Each action first posts a loading Resource. It
 * then posts success(true), or an error carrying the server message when the response flags error,
 * or an error carrying the throwable's message when the call fails. Subscriptions are handed to
 * BaseViewModel through addDisposable.
 */
package com.norvovia.app.presentation.ui.matchdetail

import android.arch.lifecycle.MutableLiveData
import com.norvovia.app.common.utils.Resource
import com.norvovia.app.common.utils.SingleLiveEvent
import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.model.NoShowPlayerPost
import com.norvovia.app.data.model.SetScorePost
import com.norvovia.app.data.store.remote.repository.matchdetail.MatchDetailRepository
import com.norvovia.app.presentation.base.BaseViewModel
import javax.inject.Inject

class AddStatisticsViewModel @Inject constructor(private val matchDetailRepository: MatchDetailRepository) : BaseViewModel() {

    /**
     * The UI observes this for setUserScore: loading first, then exactly one success or error.
     */
    val setScoreLiveData = MutableLiveData<SingleLiveEvent<Resource<Boolean>>>()
    val toggleNoShowLiveData = MutableLiveData<SingleLiveEvent<Resource<Boolean>>>()

    /**
     * A response that arrives can still report failure, so the error flag, not the arrival,
     * decides success.
     */
    fun onSuccessNoShow(result: GenericResponse) {
        if (!result.error) {
            toggleNoShowLiveData.value = SingleLiveEvent(Resource.success(true))
        } else {
            toggleNoShowLiveData.value = SingleLiveEvent(Resource.error(result.message))
        }
    }

    fun onSuccessSetScore(result: GenericResponse) {
        if (!result.error) {
            setScoreLiveData.value = SingleLiveEvent(Resource.success(true))
        } else {
            setScoreLiveData.value = SingleLiveEvent(Resource.error(result.message))
        }
    }

    fun setUserScore(setScorePost: SetScorePost) {
        setScoreLiveData.value = SingleLiveEvent(Resource.loading())
        // No schedulers are set here and LiveData.value may only be set on the main thread, so the
        // repository stream must deliver there.
        val disposable = matchDetailRepository.setPlayerScore(setScorePost).subscribe({ onSuccessSetScore(it) }, { setScoreLiveData.value = SingleLiveEvent(Resource.error(it.message)) })
        addDisposable(disposable)
    }

    /**
     * Same loading, success or error flow as setUserScore, but on toggleNoShowLiveData.
     */
    fun toggleUserNoShow(noShowPlayerPost: NoShowPlayerPost){
        toggleNoShowLiveData.value = SingleLiveEvent(Resource.loading())
        val disposable = matchDetailRepository.togglePlayerNoShow(noShowPlayerPost).subscribe({ onSuccessNoShow(it) }, { toggleNoShowLiveData.value = SingleLiveEvent(Resource.error(it.message)) })
        addDisposable(disposable)
    }

}
