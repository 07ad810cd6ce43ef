/*
 * Loads places near a coordinate, either the default list or a search, and publishes each
 * request's progress through one LiveData. Every request first posts a loading resource, then a
 * success or error resource once the repository call completes. Both calls write to the same
 * top10Places, so the latest result replaces any earlier one.
 */
package com.norvovia.app.presentation.ui.creatematchandgroup

import android.arch.lifecycle.MutableLiveData

import com.norvovia.app.common.utils.Resource
import com.norvovia.app.common.utils.SingleLiveEvent
import com.norvovia.app.data.model.Top10Places
import com.norvovia.app.data.store.remote.dto.createselectplace.GetTop10DTO
import com.norvovia.app.data.store.remote.repository.createorselectplace.SelectAndCreatePlaceRepository
import com.norvovia.app.presentation.base.BaseViewModel

import javax.inject.Inject

class SelectPlaceViewModel @Inject constructor (
  private val selectAndCreatePlaceRepository: SelectAndCreatePlaceRepository
) : BaseViewModel() {


  val top10Places: MutableLiveData<SingleLiveEvent<Resource<List<Top10Places.PlacesBean>>>> =
          MutableLiveData()

  /**
   * A null error flag counts as a failure. Only error == false yields success with the places
   * list, while error == true or null yields an error carrying result.message.
   */
  private fun onSuccessTop10Places(result: Top10Places) {
    val resource: SingleLiveEvent<Resource<List<Top10Places.PlacesBean>>> =
            if (result.error == null || result.error)
              SingleLiveEvent(Resource.error(result.message))
            else SingleLiveEvent(Resource.success(result.places))

    this.top10Places.value = resource
  }

  fun getTop10Places(lat: Double, lon: Double) {
    top10Places.value = SingleLiveEvent(Resource.loading())
    // The subscription is added to the base class's disposables.
    addDisposable(
            selectAndCreatePlaceRepository.getTop10(GetTop10DTO(latitude = lat, longitude = lon, searchString = null))
                    .subscribe({
                      this@SelectPlaceViewModel.onSuccessTop10Places(it)
                    }, {
                      // A failed call publishes an error with the throwable's message.
                      this@SelectPlaceViewModel.top10Places.value = SingleLiveEvent(Resource.error(it.message))
                    })
    )

  }

  /**
   * Same flow as getTop10Places, but the DTO carries searchString and the request goes through the
   * repository's search call.
   */
  fun searchForPlace(lat: Double, lon: Double, searchString: String) {
    top10Places.value = SingleLiveEvent(Resource.loading())
    addDisposable(
            selectAndCreatePlaceRepository.searchForPlace(GetTop10DTO(latitude = lat, longitude = lon, searchString = searchString))
                    .subscribe({
                      this@SelectPlaceViewModel.onSuccessTop10Places(it)
                    }, {
                      this@SelectPlaceViewModel.top10Places.value = SingleLiveEvent(Resource.error(it.message))
                    })
    )

  }

}
