/*
 * Loads per-player statistics for a match. getStatisticPlayers marks the channel as loading,
 * subscribes to the repository call and registers the subscription with addDisposable.
 * onSuccessStatisticPlayers then turns the response into either a success carrying only its
 * players list or an error carrying the server's message.
 */
package com.norvovia.app.presentation.ui.matchdetail

import android.arch.lifecycle.MutableLiveData

import com.norvovia.app.common.utils.Resource
import com.norvovia.app.common.utils.SingleLiveEvent
import com.norvovia.app.data.store.remote.dto.matchdetail.StaticPlayersItem
import com.norvovia.app.data.store.remote.dto.matchdetail.StatisticPlayersDTO
import com.norvovia.app.data.store.remote.repository.matchdetail.MatchDetailRepository
import com.norvovia.app.presentation.base.BaseViewModel

import io.reactivex.functions.Consumer

import javax.inject.Inject

class MatchDetailStatisticsViewModel @Inject constructor(private val matchDetailRepository: MatchDetailRepository) : BaseViewModel() {

    /**
     * A success payload may be a null list or contain null items, as its type allows.
     */
    private val _statisticPlayersLiveData = MutableLiveData<SingleLiveEvent<Resource<List<StaticPlayersItem?>?>>>()
    val statisticPlayersLiveData: MutableLiveData<SingleLiveEvent<Resource<List<StaticPlayersItem?>?>>>
        get() = _statisticPlayersLiveData

    fun getStatisticPlayers(id: String) {
        _statisticPlayersLiveData.value = SingleLiveEvent(Resource.loading())
        // A failure in the stream itself posts Resource.error with the throwable's message, which
        // can be null.
        val disposable = matchDetailRepository.getStatisticPlayers(id)
                .subscribe(Consumer { result -> onSuccessStatisticPlayers(result) },
                        Consumer { e ->
                            _statisticPlayersLiveData.value = SingleLiveEvent(Resource.error(e.message))
                        })
        addDisposable(disposable)
    }

    fun onSuccessStatisticPlayers(result: StatisticPlayersDTO) {
        // Only an explicit false reaches the success branch, so a null error flag counts as an
        // error. The success publishes result.players as it is, even when it is null.
        if (result.error == false) {
            _statisticPlayersLiveData.value = SingleLiveEvent(Resource.success(result.players))
        } else {
            _statisticPlayersLiveData.value = SingleLiveEvent(Resource.error(result.message))
        }
    }

}
