/*
 * Exposes three result streams (whether a result was viewed before, the players' results and the
 * match resume detail) as LiveData fed by the results repository. Each public call subscribes to
 * one repository request, hands the subscription to the base class through addDisposable, and
 * routes the response into one of three private handlers. Those handlers turn the response's error
 * flag into a success or error Resource. Values are wrapped in SingleLiveEvent, and any failure
 * path posts an error Resource on the same stream the success would use.
 */
package com.norvovia.app.presentation.ui.results

import android.arch.lifecycle.MutableLiveData
import com.norvovia.app.common.utils.Resource
import com.norvovia.app.common.utils.SingleLiveEvent
import com.norvovia.app.data.store.remote.dto.result.CheckViewedDTO
import com.norvovia.app.data.store.remote.dto.result.ResultDTO
import com.norvovia.app.data.store.remote.dto.result.ResumeDTO
import com.norvovia.app.data.store.remote.repository.results.ResultsRepository
import com.norvovia.app.presentation.base.BaseViewModel
import javax.inject.Inject

class ResultsViewModel @Inject constructor(
    private val resultsRepository: ResultsRepository
) : BaseViewModel() {

    /**
     * Receives only the viewed flag from the check response, not the whole response object.
     */
    val firstViewLiveData = MutableLiveData<SingleLiveEvent<Resource<Boolean>>>()
    val resumeDetailLiveData = MutableLiveData<SingleLiveEvent<Resource<ResumeDTO>>>()
    val resultLiveData = MutableLiveData<SingleLiveEvent<Resource<ResultDTO>>>()

    private fun onSuccessCheckIfIsFirstView(result: CheckViewedDTO) {
        // Only an explicit false counts as success; any other value takes the error branch.
        if (result.error == false) {
            firstViewLiveData.value = SingleLiveEvent(Resource.success(result.viewed))
        } else {
            // The server-supplied message is passed through as the error text, as in the other two
            // handlers.
            firstViewLiveData.value = SingleLiveEvent(Resource.error(result.message))
        }
    }

    private fun onSuccessGetResultPlayers(result: ResultDTO) {
        if (result.error == false) {
            resultLiveData.value = SingleLiveEvent(Resource.success(result))
        } else {
            resultLiveData.value = SingleLiveEvent(Resource.error(result.message))
        }
    }

    private fun onSuccessGetResumeDetail(result: ResumeDTO) {
        if (result.error == false) {
            resumeDetailLiveData.value = SingleLiveEvent(Resource.success(result))
        } else {
            resumeDetailLiveData.value = SingleLiveEvent(Resource.error(result.message))
        }
    }

    fun checkIfIsFirstView(id: String) {
        // Setting value directly, as both callbacks do, requires them to run on the main thread.
        addDisposable(resultsRepository.checkIfIsFirstView(id).subscribe({
            this.onSuccessCheckIfIsFirstView(it)
        }, {
            // A thrown error's message may be null, and it is passed to Resource.error as it is.
            firstViewLiveData.value = SingleLiveEvent(Resource.error(it.message))
        }))
    }


    fun getResultPlayers(id: String) {
        addDisposable(resultsRepository.getAllPlayersResult(id).subscribe({
            this.onSuccessGetResultPlayers(it)
        }, {
            resultLiveData.value = SingleLiveEvent(Resource.error(it.message))
        }))
    }

    fun getResumeDetail(id: String) {
        addDisposable(resultsRepository.getResumeDetails(id).subscribe({
            this.onSuccessGetResumeDetail(it)
        }, {
            resumeDetailLiveData.value = SingleLiveEvent(Resource.error(it.message))
        }))
    }
}
