/*
 * Changes the user's preferred tab through an injected repository and reports the chosen tab to
 * the UI as a one-shot Resource event. changePreferredTab posts loading and then subscribes to the
 * repository call. The subscription is handed to the base class through addDisposable, and
 * onCleared releases it through onStopDisposable.
 */
package com.norvovia.app.presentation.ui.register.viewmodel

import android.arch.lifecycle.MutableLiveData

import com.norvovia.app.common.utils.Resource
import com.norvovia.app.common.utils.SingleLiveEvent
import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.store.remote.repository.shareapp.SyncFootbuddiesRepository
import com.norvovia.app.presentation.base.BaseViewModel

import javax.inject.Inject

class SyncFootbuddiesStep1ViewModel @Inject constructor(private val syncFootbuddiesRepository: SyncFootbuddiesRepository) :
    BaseViewModel() {

    val changePreferredTabLiveData = MutableLiveData<SingleLiveEvent<Resource<Int>>>()

    private fun onError(throwable: Throwable) {
        changePreferredTabLiveData.value = SingleLiveEvent(Resource.success(0))
    }

    /**
     * The response body is not read. Observers get the tab the caller asked for, so
     * changePreferredTab(2) ends with success(2).
     */
    private fun onSuccess(result: GenericResponse, selectedTab: Int) {
        changePreferredTabLiveData.value = SingleLiveEvent(Resource.success(selectedTab))
    }

    override fun onCleared() {
        super.onCleared()
        onStopDisposable()
    }

    fun changePreferredTab(tab: Int) {
        changePreferredTabLiveData.value = SingleLiveEvent(Resource.loading())

        // The Int tab is sent as its decimal string, so 3 becomes "3". Tracking the disposable
        // lets onCleared dispose it if the ViewModel goes away before the call finishes.
        addDisposable(
            syncFootbuddiesRepository
                .changePreferredTab(tab.toString())
                .subscribe(
                    { result -> onSuccess(result, tab) },
                    { e -> onError(e) })
        )
    }

}
