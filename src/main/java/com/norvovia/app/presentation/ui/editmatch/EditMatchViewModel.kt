/*
 * Cancels a single match or all matches and edits a match's information through the repository,
 * publishing each outcome on LiveData. Both cancel calls share cancelLiveData and
 * onSuccessCancelMatch, while editing has its own stream and handler. Each call emits loading
 * first and then success(true) or error(message), depending on the response's error flag. If the
 * stream itself fails, the result is an error carrying the throwable's message.
 */
package com.norvovia.app.presentation.ui.editmatch

import android.arch.lifecycle.MutableLiveData
import com.norvovia.app.common.utils.Resource
import com.norvovia.app.common.utils.SingleLiveEvent
import com.norvovia.app.data.model.CancelAllMatchPost
import com.norvovia.app.data.model.CancelMatchPost
import com.norvovia.app.data.model.EditMatchInformationPost
import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.store.remote.repository.matchdetail.MatchDetailRepository
import com.norvovia.app.presentation.base.BaseViewModel
import io.reactivex.functions.Consumer
import javax.inject.Inject

class EditMatchViewModel @Inject constructor(private val matchDetailRepository: MatchDetailRepository)
    : BaseViewModel() {

    /**
     * This stream is shared by cancelAllMatch and cancelSingleMatch, so the same observer handles
     * both kinds of cancellation.
     */
    val cancelLiveData = MutableLiveData<SingleLiveEvent<Resource<Boolean>>>()
    val editMatchLiveData = MutableLiveData<SingleLiveEvent<Resource<Boolean>>>()

    /**
     * Here the response is typed non-null, so the error flag is read directly and no null check is
     * made.
     */
    private fun onSuccessCancelMatch(result: GenericResponse) {
        if (result.error) {
            cancelLiveData.value = SingleLiveEvent(Resource.error(result.message))
        } else {
            cancelLiveData.value = SingleLiveEvent(Resource.success(true))
        }
    }

    private fun onSuccessEditMatch(result: GenericResponse) {
        if (result.error) {
            editMatchLiveData.value = SingleLiveEvent(Resource.error(result.message))
        } else {
            editMatchLiveData.value = SingleLiveEvent(Resource.success(true))
        }
    }

    /**
     * The whole CancelAllMatchPost goes to the repository unchanged, and this class never inspects
     * its fields.
     */
    fun cancelAllMatch(cancelAllMatchPost: CancelAllMatchPost) {
        cancelLiveData.value = SingleLiveEvent(Resource.loading())
        addDisposable(matchDetailRepository.cancelAllMatches(cancelAllMatchPost).subscribe(Consumer {
            onSuccessCancelMatch(it)
        }, Consumer {
            cancelLiveData.value = SingleLiveEvent(Resource.error(it.message))
        }))
    }

    fun cancelSingleMatch(cancelMatchPost: CancelMatchPost) {
        cancelLiveData.value = SingleLiveEvent(Resource.loading())
        addDisposable(matchDetailRepository.cancelSingleMatch(cancelMatchPost).subscribe(Consumer {
            onSuccessCancelMatch(it)
        }, Consumer {
            cancelLiveData.value = SingleLiveEvent(Resource.error(it.message))
        }))
    }

    /**
     * Repeated calls each emit loading again and add another subscription.
     */
    fun editMatchInformation(editMatchInformationPost: EditMatchInformationPost) {
        editMatchLiveData.value = SingleLiveEvent(Resource.loading())
        addDisposable(matchDetailRepository.editMatchInformation(editMatchInformationPost).subscribe(Consumer {
            onSuccessEditMatch(it)
        }, Consumer {
            editMatchLiveData.value = SingleLiveEvent(Resource.error(it.message))
        }))
    }

}
