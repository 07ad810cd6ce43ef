/*
 * Fetches a match's place for ranking and submits a place rating through RankingRepository. Each
 * request posts a loading event, then one success or error Resource wrapped in SingleLiveEvent.
 * This is the same flow as the organizer view model.
 */
package com.norvovia.app.presentation.ui.ranking

import android.arch.lifecycle.MutableLiveData
import com.norvovia.app.common.utils.Resource
import com.norvovia.app.common.utils.SingleLiveEvent
import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.model.PlaceRanking
import com.norvovia.app.data.model.PlaceToRankingModel
import com.norvovia.app.data.store.remote.repository.ranking.RankingRepository
import com.norvovia.app.presentation.base.BaseViewModel
import io.reactivex.functions.Consumer
import javax.inject.Inject

class RankingPlaceViewModel @Inject constructor(
        private val rankingRepository: RankingRepository
) : BaseViewModel() {

    val placeDetailLiveData = MutableLiveData<SingleLiveEvent<Resource<PlaceToRankingModel>>>()
    val rankPlaceLiveData = MutableLiveData<SingleLiveEvent<Resource<Boolean>>>()

    fun getPlaceDetails(matchID: String) {
        placeDetailLiveData.value = SingleLiveEvent(Resource.loading())
        // The match ID is passed to the repository unchanged, and the subscription is kept through
        // addDisposable.
        addDisposable(rankingRepository.getPlaceToRanking(matchID).subscribe(Consumer {
            onSuccessGetPlaceDetails(it)
        }, Consumer {
            // A thrown failure posts an error with the throwable's message, which may be null.
            placeDetailLiveData.value = SingleLiveEvent(Resource.error(it.message))
        }))
    }

    fun onSuccessGetPlaceDetails(result: PlaceToRankingModel) {
        // isError is negated directly, so a false value alone means success, and the whole model
        // becomes the payload.
        placeDetailLiveData.value = if (!result.isError) {
            SingleLiveEvent(Resource.success(result))
        } else {
            SingleLiveEvent(Resource.error(result.message))
        }
    }

    fun onSuccessRankPlace(result: GenericResponse) {
        // Success carries only true; the response message is used only in the error case.
        if (!result.error) {
            rankPlaceLiveData.value = SingleLiveEvent(Resource.success(true))
        } else {
            rankPlaceLiveData.value = SingleLiveEvent(Resource.error(result.message))
        }
    }

    fun rankPlace(placeRanking: PlaceRanking) {
        rankPlaceLiveData.value = SingleLiveEvent(Resource.loading())

        addDisposable(rankingRepository.rankPlace(placeRanking).subscribe(Consumer {
            onSuccessRankPlace(it)
        }, Consumer {
            // Setting value here and in the success path must happen on the main thread, as
            // LiveData requires.
            rankPlaceLiveData.value = SingleLiveEvent(Resource.error(it.message))
        }))
    }
}
