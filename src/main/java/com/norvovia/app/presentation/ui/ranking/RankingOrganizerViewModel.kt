/*
 * Loads an organizer's details and submits an organizer rating through RankingRepository,
 * publishing each request's state as SingleLiveEvent-wrapped Resource values. Each call first
 * posts a loading event, then one success or error event built from the repository's result or
 * failure. Subscriptions go through addDisposable on BaseViewModel.
 */
package com.norvovia.app.presentation.ui.ranking

import android.arch.lifecycle.MutableLiveData
import com.norvovia.app.common.utils.Resource
import com.norvovia.app.common.utils.SingleLiveEvent
import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.model.GetOrganizerPost
import com.norvovia.app.data.model.OrganizerRanking
import com.norvovia.app.data.store.remote.dto.ranking.OrganizerDetailsDTO
import com.norvovia.app.data.store.remote.repository.ranking.RankingRepository
import com.norvovia.app.presentation.base.BaseViewModel
import io.reactivex.functions.Consumer
import javax.inject.Inject

class RankingOrganizerViewModel @Inject constructor(
        private val rankingRepository: RankingRepository
) : BaseViewModel() {

    val organizerDetailLiveData = MutableLiveData<SingleLiveEvent<Resource<OrganizerDetailsDTO>>>()
    val rankOrganizerLiveData = MutableLiveData<SingleLiveEvent<Resource<Boolean>>>()

    fun getOrganizerDetails(getOrganizerPost: GetOrganizerPost) {
        organizerDetailLiveData.value = SingleLiveEvent(Resource.loading())
        // The consumers set LiveData.value, which must happen on the main thread, so the
        // repository stream has to emit there.
        addDisposable(rankingRepository.getOrganizerToRanking(getOrganizerPost).subscribe(Consumer {
            onSuccessGetOrganizerDetails(it)
        }, Consumer {
            // A thrown failure becomes an error event carrying the throwable's message, which may
            // be null.
            organizerDetailLiveData.value = SingleLiveEvent(Resource.error(it.message))
        }))
    }

    fun onSuccessGetOrganizerDetails(result: OrganizerDetailsDTO) {
        // error is nullable here, and only an explicit false counts as success; null or true both
        // post an error with result.message.
        organizerDetailLiveData.value = if (result.error != null && !result.error!!) {
            SingleLiveEvent(Resource.success(result))
        } else {
            SingleLiveEvent(Resource.error(result.message))
        }
    }

    fun onSuccessRankOrganizer(result: GenericResponse) {
        // Success is reported as true alone, and the response fields are passed on only as the
        // error message.
        if (!result.error) {
            rankOrganizerLiveData.value = SingleLiveEvent(Resource.success(true))
        } else {
            rankOrganizerLiveData.value = SingleLiveEvent(Resource.error(result.message))
        }
    }

    fun rankOrganizer(organizerRanking: OrganizerRanking) {
        rankOrganizerLiveData.value = SingleLiveEvent(Resource.loading())

        addDisposable(rankingRepository.rankOrganizer(organizerRanking).subscribe(Consumer {
            onSuccessRankOrganizer(it)
        }, Consumer {
            // Failures take the same path as in getOrganizerDetails, with the throwable's message
            // as the error text.
            rankOrganizerLiveData.value = SingleLiveEvent(Resource.error(it.message))
        }))
    }
}
