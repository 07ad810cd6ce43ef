/*
 * Sends a new match to CreateMatchRepository and publishes the outcome on createMatch as one-shot
 * events: loading first, then either success with the server's GenericResponse or an error. The
 * subscription is registered with addDisposable from BaseViewModel. A reply counts as success only
 * if its error flag is false and it carries a non-empty id.
 */
package com.norvovia.app.presentation.ui.creatematchandgroup

import android.arch.lifecycle.MutableLiveData
import com.norvovia.app.common.utils.Resource
import com.norvovia.app.common.utils.SingleLiveEvent
import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.store.remote.dto.creatematch.CreateMatchDTO
import com.norvovia.app.data.store.remote.repository.creatematchandgroup.CreateMatchRepository
import com.norvovia.app.presentation.base.BaseViewModel
import javax.inject.Inject

class CreateMatchViewModel @Inject constructor(
    private val createMatchRepository: CreateMatchRepository
) : BaseViewModel() {

    val createMatch = MutableLiveData < SingleLiveEvent < Resource <
            GenericResponse >>>()

    private fun onSuccessCreateMatch(genericResponse: GenericResponse) {
        if (genericResponse.error) {
            createMatch.value = SingleLiveEvent(Resource.error(genericResponse.message))
        } else {
            if (genericResponse.id.isNullOrEmpty()) {
                createMatch.value = SingleLiveEvent(Resource.error("Invalid Match ID"))
            } else {
                createMatch.value = SingleLiveEvent(Resource.success(genericResponse))
            }
        }
    }

    fun createNewMatch(createMatchDTO: CreateMatchDTO) {
        // Loading is posted synchronously before subscribing, so observers see it before any
        // result.
        createMatch.value = SingleLiveEvent(Resource.loading<GenericResponse>())
        addDisposable(
            createMatchRepository.createNewMatch(createMatchDTO).subscribe({
                onSuccessCreateMatch(it)
            }, {
                // Failures of the repository stream itself land here, and the error text is the
                // throwable's message, which may be null.
                createMatch.value = SingleLiveEvent(Resource.error<GenericResponse>(it.message))
            })
        )
    }

}
