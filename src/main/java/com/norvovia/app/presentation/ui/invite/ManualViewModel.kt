/*
 * Each call posts loading to newFakeUserResponse, then subscribes to its repository request
 * through save and posts either an error or success(true). The match call and the group call
 * differ only in the request they pass.
 */
package com.norvovia.app.presentation.ui.invite

import android.arch.lifecycle.MutableLiveData
import com.norvovia.app.common.utils.Resource
import com.norvovia.app.common.utils.SingleLiveEvent
import com.norvovia.app.data.model.AddManualPlayerInGroupPost
import com.norvovia.app.data.model.AddManualPlayerInMatchPost
import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.store.remote.repository.invite.InviteRepository
import com.norvovia.app.presentation.base.BaseViewModel
import io.reactivex.Maybe
import javax.inject.Inject

/**
 * Creates guest (manual) players in a match or a group; both report through newFakeUserResponse.
 */
class ManualViewModel @Inject constructor(private val inviteRepository: InviteRepository) : BaseViewModel() {

    val newFakeUserResponse = MutableLiveData<SingleLiveEvent<Resource<Boolean>>>()

    /**
     * A GenericResponse with error true posts its message as the error, and a failed request posts
     * the throwable's message. Example: a response with error false posts success(true), and its
     * other fields go unused.
     */
    private fun save(request: Maybe<GenericResponse>) {
        newFakeUserResponse.value = SingleLiveEvent(Resource.loading())
        addDisposable(request.subscribe({
            newFakeUserResponse.value = SingleLiveEvent(if (it.error) Resource.error(it.message) else Resource.success(true))
        }, {
            newFakeUserResponse.value = SingleLiveEvent(Resource.error(it.message))
        }))
    }

    fun saveNewFakeUserForMatch(addManualPlayerInMatchPost: AddManualPlayerInMatchPost) =
            save(inviteRepository.createManualUserForMatch(addManualPlayerInMatchPost))

    fun saveNewFakeUserForGroup(addManualPlayerInGroupPost: AddManualPlayerInGroupPost) =
            save(inviteRepository.createManualUserForGroup(addManualPlayerInGroupPost))
}
