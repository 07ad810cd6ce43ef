/*
 * Edits a match's description and its manual-approval setting through MatchDetailRepository,
 * reporting each outcome as a SingleLiveEvent of Resource. A call that completes is mapped by its
 * error flag to success(true) or to an error with the server message. A call that fails posts an
 * error with the throwable's message. Subscriptions go to BaseViewModel through addDisposable.
 */
package com.norvovia.app.presentation.ui.matchdetail

import android.arch.lifecycle.MutableLiveData
import com.norvovia.app.common.utils.Resource
import com.norvovia.app.common.utils.SingleLiveEvent
import com.norvovia.app.data.model.ChangeManualApprovalPost
import com.norvovia.app.data.model.ChangeMatchDescriptionPost
import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.store.remote.repository.matchdetail.MatchDetailRepository
import com.norvovia.app.presentation.base.BaseViewModel
import javax.inject.Inject

class MatchDetailInfoViewModel @Inject constructor(private val matchDetailRepository: MatchDetailRepository) : BaseViewModel() {

    val descriptionLiveData = MutableLiveData<SingleLiveEvent<Resource<Boolean>>>()
    val manualApproveLiveData = MutableLiveData<SingleLiveEvent<Resource<Boolean>>>()

    /**
     * A null id is passed through unchanged inside ChangeMatchDescriptionPost.
     */
    fun editDescription(description: String, id: String?) {
        descriptionLiveData.value = SingleLiveEvent(Resource.loading())
        val disposable = matchDetailRepository.editMatchDescription(ChangeMatchDescriptionPost(description, id)).subscribe({ onSuccessEditDescription(it) }, { descriptionLiveData.value = SingleLiveEvent(Resource.error(it.message)) })
        addDisposable(disposable)
    }

    /**
     * Called on the stream's delivery thread, which must be the main thread because it sets
     * LiveData.value.
     */
    fun onSuccessEditDescription(result: GenericResponse) {
        if (!result.error) {
            descriptionLiveData.value = SingleLiveEvent(Resource.success(true))
        } else {
            descriptionLiveData.value = SingleLiveEvent(Resource.error(result.message))
        }
    }

    fun onSuccessManualApprove(result: GenericResponse) {
        if (!result.error) {
            manualApproveLiveData.value = SingleLiveEvent(Resource.success(true))
        } else {
            manualApproveLiveData.value = SingleLiveEvent(Resource.error(result.message))
        }
    }

    /**
     * Unlike editDescription, no loading state is posted, so observers of manualApproveLiveData
     * see only the final success or error.
     */
    fun toggleManualApprove(manualApprove: Boolean, id: String?) {
        val disposable = matchDetailRepository.editManualApproval(ChangeManualApprovalPost(manualApprove, id)).subscribe({ onSuccessManualApprove(it) }, { manualApproveLiveData.value = SingleLiveEvent(Resource.error(it.message)) })
        addDisposable(disposable)
    }

}
