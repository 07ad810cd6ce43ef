/*
 * Drives the invite-friends share flow through two event streams. A button click publishes a
 * loading state on shareLink and a true event on generateLink. A URL handed to saveGeneratedLink
 * is then saved through the repository. The repository result ends up on shareLink as success
 * carrying that same URL, or as an error message.
 */
package com.norvovia.app.presentation.ui.shareapp

import android.arch.lifecycle.MutableLiveData

import com.norvovia.app.common.utils.Resource
import com.norvovia.app.common.utils.SingleLiveEvent
import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.store.remote.repository.shareapp.ShareAppRepository
import com.norvovia.app.presentation.base.BaseViewModel

import javax.inject.Inject

class ShareAppViewModel @Inject constructor(
        private val shareAppRepository: ShareAppRepository
): BaseViewModel() {

    val shareLink: MutableLiveData<SingleLiveEvent<Resource<String>>> = MutableLiveData()

    val generateLink: MutableLiveData<SingleLiveEvent<Boolean>> = MutableLiveData()

    override fun onCleared() {
        super.onCleared()
        // Runs after the base cleanup so that subscriptions registered through addDisposable are
        // stopped once the ViewModel is cleared.
        onStopDisposable()
    }

    fun onClickShareAppInviteFriendsButton() {
        shareLink.value = SingleLiveEvent(Resource.loading())
        generateLink.value = SingleLiveEvent(true)
    }

    fun onError(localThrowable: Throwable) {
        // A throwable without a message still yields an error, because calling toString on a null
        // message produces the text "null".
        shareLink.value = SingleLiveEvent(Resource.error(localThrowable.message.toString()))
    }

    fun onSuccess(genericResponse: GenericResponse, url: String) {
        // A false error flag counts as success, and the published value is the URL that was passed
        // in rather than anything from the response.
        if (!genericResponse.error) {
            shareLink.value = SingleLiveEvent(Resource.success(url))
        }
        else {
            shareLink.value = SingleLiveEvent(Resource.error(genericResponse.message))
        }
    }

    fun saveGeneratedLink(url: String) {

        val disposable = shareAppRepository.saveSharedLink(url)
                .subscribe(
                        { genericResponse -> onSuccess(genericResponse!!, url)},
                        { throwable -> onError(throwable) })

        // The subscription is registered here so that onCleared can stop it if the screen goes
        // away before the save completes.
        addDisposable(disposable)
    }
}
