/*
 * Creates a place through SelectAndCreatePlaceRepository and reports the outcome on createPlace as
 * one-shot Resource events. Unlike the match and group view models, success carries only the new
 * place's id string rather than the whole GenericResponse. The flow posts loading, subscribes, and
 * keeps the subscription with addDisposable.
 */
package com.norvovia.app.presentation.ui.creatematchandgroup

import android.arch.lifecycle.MutableLiveData
import com.norvovia.app.common.utils.Resource
import com.norvovia.app.common.utils.SingleLiveEvent
import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.store.remote.dto.createselectplace.CreateNewPlaceDTO
import com.norvovia.app.data.store.remote.repository.createorselectplace.SelectAndCreatePlaceRepository
import com.norvovia.app.presentation.base.BaseViewModel
import javax.inject.Inject

class CreatePlaceViewModel @Inject constructor(
    private val selectAndCreatePlaceRepository: SelectAndCreatePlaceRepository
) : BaseViewModel() {

    val createPlace = MutableLiveData <
            SingleLiveEvent < Resource <
            String >>>()

    private fun onSuccessCreatePlace(genericResponse: GenericResponse) {
        if (genericResponse.error) {
            createPlace.value = SingleLiveEvent(Resource.error(genericResponse.message))
        } else {
            // For example, a reply with error false and id "" becomes the error "Invalid Place ID"
            // rather than a success with an empty id.
            if (genericResponse.id.isNullOrEmpty()) {
                createPlace.value = SingleLiveEvent(Resource.error("Invalid Place ID"))
            } else {
                createPlace.value = SingleLiveEvent(Resource.success(genericResponse.id))
            }
        }
    }

    fun createNewPlace(createNewPlaceDTO: CreateNewPlaceDTO) {
        createPlace.value = SingleLiveEvent(Resource.loading<String>())
        addDisposable(
            selectAndCreatePlaceRepository.createNewPlace(createNewPlaceDTO).subscribe({
                onSuccessCreatePlace(it)
            }, {
                // Errors from the repository stream use the throwable's message, which can be
                // null.
                createPlace.value = SingleLiveEvent(Resource.error<String>(it.message))
            })
        )
    }
}
