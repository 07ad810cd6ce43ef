/*
 * Drives the match-detail players screen. Each public request method calls one
 * MatchDetailRepository operation, subscribes to it and passes the subscription to addDisposable.
 * Results reach observers through six LiveData channels, each value a SingleLiveEvent wrapping a
 * Resource. A failed stream posts Resource.error with the throwable's message. A completed
 * response goes to a matching onSuccess handler, which checks the response's error flag and posts
 * either success or the server's message.
 */
package com.norvovia.app.presentation.ui.matchdetail

import android.arch.lifecycle.MutableLiveData

import com.norvovia.app.common.utils.Resource
import com.norvovia.app.common.utils.SingleLiveEvent
import com.norvovia.app.data.model.ChangePlayerPaymentStatusPost
import com.norvovia.app.data.model.ChangePlayerToInPost
import com.norvovia.app.data.model.ChangePlayerToOutPost
import com.norvovia.app.data.model.ChangeTeamPost
import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.model.SetAdminPost
import com.norvovia.app.data.store.remote.dto.matchdetail.ConfirmedPlayerDTO
import com.norvovia.app.data.store.remote.dto.matchdetail.NotConfirmedPlayersDTO
import com.norvovia.app.data.store.remote.repository.matchdetail.MatchDetailRepository
import com.norvovia.app.presentation.base.BaseViewModel

import io.reactivex.functions.Consumer

import javax.inject.Inject

class MatchDetailPlayersViewModel @Inject constructor(private val matchDetailRepository: MatchDetailRepository) :
    BaseViewModel() {

    /**
     * Confirmed and not-confirmed players each have their own channel. getConfirmedMembers and
     * getNotConfirmedMembers fill them, and a success publishes the whole DTO rather than a list
     * taken out of it.
     */
    private val _confirmedPlayersLiveData = MutableLiveData<SingleLiveEvent<Resource<ConfirmedPlayerDTO>>>()
    val confirmedPlayersLiveData: MutableLiveData<SingleLiveEvent<Resource<ConfirmedPlayerDTO>>>
        get() = _confirmedPlayersLiveData

    private val _notConfirmedPlayersLiveData = MutableLiveData<SingleLiveEvent<Resource<NotConfirmedPlayersDTO>>>()
    val notConfirmedPlayersLiveData: MutableLiveData<SingleLiveEvent<Resource<NotConfirmedPlayersDTO>>>
        get() = _notConfirmedPlayersLiveData

    /**
     * A success here always carries true. The payload adds nothing beyond the success state
     * itself.
     */
    private val _changePlayerStatusLiveData = MutableLiveData<SingleLiveEvent<Resource<Boolean>>>()
    val changePlayerStatusLiveData: MutableLiveData<SingleLiveEvent<Resource<Boolean>>>
        get() = _changePlayerStatusLiveData

    /**
     * movePlayerToIn and movePlayerToOut share this channel. A success carries "X" after a move to
     * in and "O" after a move to out, so one observer can tell the two moves apart.
     */
    private val _changePlayerListLiveData = MutableLiveData<SingleLiveEvent<Resource<String>>>()
    val changePlayerListLiveData: MutableLiveData<SingleLiveEvent<Resource<String>>>
        get() = _changePlayerListLiveData

    private val _changePlayerTeamLiveData = MutableLiveData<SingleLiveEvent<Resource<Boolean>>>()
    val changePlayerTeamLiveData: MutableLiveData<SingleLiveEvent<Resource<Boolean>>>
        get() = _changePlayerTeamLiveData

    private val _changePlayerAdminLiveData = MutableLiveData<SingleLiveEvent<Resource<Boolean>>>()
    val changePlayerAdminLiveData: MutableLiveData<SingleLiveEvent<Resource<Boolean>>>
        get() = _changePlayerAdminLiveData


    /**
     * Emits loading before subscribing, so observers see it ahead of any result. A stream failure
     * and a response flagged as an error both end as Resource.error on this same channel.
     */
    fun changePlayerPaymentStatus(changePlayerPaymentStatusPost: ChangePlayerPaymentStatusPost) {
        _changePlayerStatusLiveData.value = SingleLiveEvent(Resource.loading())
        val disposable = matchDetailRepository.changePaymentStatus(changePlayerPaymentStatusPost)
                .subscribe(Consumer { result -> onSuccessPaymentStatus(result) },
                        Consumer { e ->
                            _changePlayerStatusLiveData.value = SingleLiveEvent(Resource.error(e.message))
                        })
        addDisposable(disposable)
    }

    /**
     * ChangeTeamPost takes matchID first and userID second, which is the reverse of this method's
     * parameter order.
     */
    fun changePlayerTeam(userID: String, matchID: String, destinationTeam: String) {
        _changePlayerTeamLiveData.value = SingleLiveEvent(Resource.loading())
        val disposable = matchDetailRepository.changePlayerTeam(ChangeTeamPost(matchID, userID, destinationTeam))
                .subscribe(Consumer { result -> onSuccessChangeTeam(result) },
                        Consumer { e ->
                            _changePlayerTeamLiveData.value = SingleLiveEvent(Resource.error(e.message))
                        })
        addDisposable(disposable)
    }

    /**
     * The id goes to the repository unchanged. The loading, success and error states for the call
     * all land on confirmedPlayersLiveData in that order.
     */
    fun getConfirmedMembers(id: String) {
        _confirmedPlayersLiveData.value = SingleLiveEvent(Resource.loading())
        val disposable = matchDetailRepository.getConfirmedPlayers(id)
                .subscribe(Consumer { result -> onSuccessConfirmedMembers(result) },
                        Consumer { e ->
                            _confirmedPlayersLiveData.value = SingleLiveEvent(Resource.error(e.message))
                        })
        addDisposable(disposable)
    }

    fun getNotConfirmedMembers(id: String) {
        _notConfirmedPlayersLiveData.value = SingleLiveEvent(Resource.loading())
        val disposable = matchDetailRepository.getNotConfirmedPlayers(id)
                .subscribe(Consumer { result -> onSuccessNotConfirmedMembers(result) },
                        Consumer { e ->
                            _notConfirmedPlayersLiveData.value = SingleLiveEvent(Resource.error(e.message))
                        })
        addDisposable(disposable)
    }

    /**
     * Unlike the fetch methods, this emits no loading state, so the channel changes only when the
     * request finishes. isManual is forwarded as given in ChangePlayerToInPost.
     */
    fun movePlayerToIn(userID: String, isManual: Boolean, matchID: String) {
        val disposable = matchDetailRepository.changePlayerToIn(ChangePlayerToInPost(userID, isManual, matchID))
                .subscribe(Consumer { success -> onSuccessMovePlayer(success, "X") },
                        Consumer { e ->
                            _changePlayerListLiveData.value = SingleLiveEvent(Resource.error(e.message))
                        })
        addDisposable(disposable)
    }

    /**
     * Mirrors movePlayerToIn on the same channel. Only the "O" tag passed to onSuccessMovePlayer
     * lets observers tell the two moves apart.
     */
    fun movePlayerToOut(userID: String, isManual: Boolean, matchID: String) {
        val disposable = matchDetailRepository.changePlayerToOut(ChangePlayerToOutPost(userID, isManual, matchID))
                .subscribe(Consumer { success -> onSuccessMovePlayer(success, "O") },
                        Consumer { e ->
                            _changePlayerListLiveData.value = SingleLiveEvent(Resource.error(e.message))
                        })
        addDisposable(disposable)
    }

    /**
     * Assigning value directly means this handler and the others must run on the main thread, as
     * LiveData's setValue requires.
     */
    fun onSuccessChangeTeam(result: GenericResponse) {
        if (!result.error!!) {
            _changePlayerTeamLiveData.value = SingleLiveEvent(Resource.success(true))
        } else {
            _changePlayerTeamLiveData.value = SingleLiveEvent(Resource.error(result.message))
        }
    }

    fun onSuccessConfirmedMembers(result: ConfirmedPlayerDTO) {
        // Comparing with false sends both true and a null flag to the error branch. A response
        // that lacks the flag is therefore reported as an error, carrying its message, which may
        // itself be null.
        if (result.error == false) {
            _confirmedPlayersLiveData.value = SingleLiveEvent(Resource.success(result))
        } else {
            _confirmedPlayersLiveData.value = SingleLiveEvent(Resource.error(result.message))
        }
    }

    /**
     * status is returned unchanged as the success payload. For example, "X" from movePlayerToIn
     * becomes Resource.success("X").
     */
    fun onSuccessMovePlayer(result: GenericResponse, status: String) {
        if (!result.error!!) {
            _changePlayerListLiveData.value = SingleLiveEvent(Resource.success(status))
        } else {
            _changePlayerListLiveData.value = SingleLiveEvent(Resource.error(result.message))
        }
    }

    fun onSuccessNotConfirmedMembers(result: NotConfirmedPlayersDTO) {
        if (result.error == false) {
            _notConfirmedPlayersLiveData.value = SingleLiveEvent(Resource.success(result))
        } else {
            _notConfirmedPlayersLiveData.value = SingleLiveEvent(Resource.error(result.message))
        }
    }

    fun onSuccessPaymentStatus(result: GenericResponse) {
        if (!result.error!!) {
            _changePlayerStatusLiveData.value = SingleLiveEvent(Resource.success(true))
        } else {
            _changePlayerStatusLiveData.value = SingleLiveEvent(Resource.error(result.message))
        }
    }

    fun onSuccessSetAdmin(result: GenericResponse) {
        if (!result.error!!) {
            _changePlayerAdminLiveData.value = SingleLiveEvent(Resource.success(true))
        } else {
            _changePlayerAdminLiveData.value = SingleLiveEvent(Resource.error(result.message))
        }
    }

    /**
     * Like the move methods, this emits no loading state first. The outcome reaches
     * changePlayerAdminLiveData either through onSuccessSetAdmin or through the error consumer.
     */
    fun setAdmin(userID: String, matchID: String) {
        val disposable = matchDetailRepository.setAdmin(SetAdminPost(userID, matchID))
                .subscribe(Consumer { result -> onSuccessSetAdmin(result) },
                        Consumer { e ->
                            _changePlayerAdminLiveData.value = SingleLiveEvent(Resource.error(e.message))
                        })
        addDisposable(disposable)
    }
}
