/*
 * Loads and removes an organizer rating for a match, posting each outcome through LiveData wrapped
 * in SingleLiveEvent and Resource. Both calls subscribe to MatchDetailRepository and register the
 * subscription with addDisposable. Only removal posts a loading state first. A reply with error
 * false becomes success, and anything else becomes an error carrying its message.
 */
package com.norvovia.app.presentation.ui.matchdetail

import android.arch.lifecycle.MutableLiveData
import com.norvovia.app.common.utils.Resource
import com.norvovia.app.common.utils.SingleLiveEvent
import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.store.remote.dto.matchdetail.OrganizerRatingDTO
import com.norvovia.app.data.store.remote.repository.matchdetail.MatchDetailRepository
import com.norvovia.app.presentation.base.BaseViewModel
import javax.inject.Inject

class OrganizerRatingViewModel @Inject constructor(
    private val matchDetailRepository: MatchDetailRepository
) :
    BaseViewModel() {

    val organizerRatingLiveData: MutableLiveData<SingleLiveEvent<Resource<OrganizerRatingDTO>>> =
        MutableLiveData()

    val removeRatingLiveData: MutableLiveData<SingleLiveEvent<Resource<Boolean>>> =
        MutableLiveData()

    /**
     * Posts no loading event, so observers see only the final success or error. A null id is
     * passed to the repository unchanged.
     */
    fun getOrganizerRating(id: String?) {
        addDisposable(matchDetailRepository.getOrganizerRating(id)
            .subscribe({
                onSuccessOrganizerRating(it)
            }, {
                organizerRatingLiveData.value = SingleLiveEvent(Resource.error(it.message))
            }))
    }

    fun onSuccessOrganizerRating(result: OrganizerRatingDTO) {
        // A null error flag is treated as failure, so error=null publishes
        // Resource.error(result.message) just like error=true.
        if (result.error != null && !result.error!!)
            organizerRatingLiveData.value = SingleLiveEvent(Resource.success(result))
        else
            organizerRatingLiveData.value = SingleLiveEvent(Resource.error(result.message))
    }

    fun onSuccessRemoveOrganizerRating(result: GenericResponse) {
        if (!result.error)
            removeRatingLiveData.value = SingleLiveEvent(Resource.success(true))
        else
            removeRatingLiveData.value = SingleLiveEvent(Resource.error(result.message))
    }


    /**
     * Both ids may be null and go to the repository unchanged. Success publishes true on
     * removeRatingLiveData, not a refreshed rating, so the ratings shown are not reloaded here.
     */
    fun removeOrganizerRating(id: String?, matchID: String?) {
        removeRatingLiveData.value = SingleLiveEvent(Resource.loading())
        addDisposable(matchDetailRepository.removeOrganizerRating(id, matchID)
            .subscribe({
                onSuccessRemoveOrganizerRating(it)
            }, {
                removeRatingLiveData.value = SingleLiveEvent(Resource.error(it.message))
            }))
    }

}
