/*
 * Runs match-detail actions for the UI. Each action method subscribes to a MatchDetailRepository
 * call and posts the outcome on its own MutableLiveData, wrapped in a SingleLiveEvent around a
 * Resource. Most actions post Resource.loading first and then replace it with success or error,
 * but getMatchDetails and saveSharedLink post no loading state. Each reply is split by its error
 * flag into success or an error that carries the reply's message. A stream failure becomes an
 * error with the throwable's message. Subscriptions are handed to BaseViewModel through
 * addDisposable, and since LiveData.value is set directly, the repository callbacks must run on
 * the main thread.
 */
package com.norvovia.app.presentation.ui.matchdetail

import android.arch.lifecycle.MutableLiveData
import com.norvovia.app.common.utils.Resource
import com.norvovia.app.common.utils.SingleLiveEvent
import com.norvovia.app.data.model.CancelMatchModel
import com.norvovia.app.data.model.ChangePlayerStatePost
import com.norvovia.app.data.model.EditMatchImagePost
import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.model.ObjectIDPost
import com.norvovia.app.data.model.ReportMatchPost
import com.norvovia.app.data.model.SaveLinkPost
import com.norvovia.app.data.store.remote.dto.matchdetail.ChangePlayerStateDTO
import com.norvovia.app.data.store.remote.dto.matchdetail.MatchDetailDTO
import com.norvovia.app.data.store.remote.repository.matchdetail.MatchDetailRepository
import com.norvovia.app.presentation.base.BaseViewModel
import javax.inject.Inject

class MatchDetailViewModel @Inject constructor(
    private val matchDetailRepository: MatchDetailRepository
) :
    BaseViewModel() {

    /**
     * Carries the whole match DTO. No loading state is posted here, so observers only ever see
     * success or error.
     */
    val matchDetailsLiveData: MutableLiveData<SingleLiveEvent<Resource<MatchDetailDTO>>> =
        MutableLiveData()

    val editImageLiveData: MutableLiveData<SingleLiveEvent<Resource<Boolean>>> =
        MutableLiveData()

    val reportMatchLiveData: MutableLiveData<SingleLiveEvent<Resource<Boolean>>> =
        MutableLiveData()

    /**
     * Tracks footer player-state changes. On success it carries the server's new status string,
     * not a Boolean.
     */
    val footerActionLiveData: MutableLiveData<SingleLiveEvent<Resource<String>>> =
        MutableLiveData()

    val cancelReasonLiveData: MutableLiveData<SingleLiveEvent<Resource<CancelMatchModel>>> =
        MutableLiveData()

    val approveStatisticsLiveData: MutableLiveData<SingleLiveEvent<Resource<Boolean>>> =
        MutableLiveData()

    /**
     * A null error flag counts as failure. With error=null or error=true the result is
     * Resource.error(result.message), and only error=false publishes the DTO.
     */
    private fun onSuccessMatchDetail(result: MatchDetailDTO) {
        if (result.error != null && !result.error!!) {
            matchDetailsLiveData.value = SingleLiveEvent(Resource.success(result))
        } else {
            matchDetailsLiveData.value = SingleLiveEvent(Resource.error(result.message))
        }
    }

    fun approveStatistics(id: String) {
        approveStatisticsLiveData.value = SingleLiveEvent(Resource.loading())
        addDisposable(
            matchDetailRepository.approveStatistics(id)
                .subscribe({
                    onSuccessApproveStatistics(it)
                }, {
                    approveStatisticsLiveData.value = SingleLiveEvent(Resource.error(it.message))
                })
        )
    }

    /**
     * Wraps state and id in a ChangePlayerStatePost. Loading is posted before subscribing so the
     * footer can show progress until the reply arrives.
     */
    fun changePlayerState(state: Int, id: String?) {
        footerActionLiveData.value = SingleLiveEvent(Resource.loading())
        addDisposable(
            matchDetailRepository.changePlayerState(ChangePlayerStatePost(state, id))
                .subscribe({
                    onSuccessChangePlayerState(it)
                }, {
                    footerActionLiveData.value = SingleLiveEvent(Resource.error(it.message))
                })
        )
    }

    fun editImage(id: String, image: String) {
        editImageLiveData.value = SingleLiveEvent(Resource.loading())
        addDisposable(
            matchDetailRepository.editMatchImage(EditMatchImagePost(id, image))
                .subscribe({
                    onSuccessEditImage(it)
                }, {
                    editImageLiveData.value = SingleLiveEvent(Resource.error(it.message))
                })
        )
    }

    /**
     * Unlike the other actions, this one checks the reply's error flag inline rather than in an
     * onSuccess helper. A null id is passed to the repository unchanged.
     */
    fun getCancelReason(id: String?) {
        cancelReasonLiveData.value = SingleLiveEvent(Resource.loading())
        addDisposable(
            matchDetailRepository.getCancelReason(id)
                .subscribe({
                    if (!it.error) {
                        cancelReasonLiveData.value = SingleLiveEvent(Resource.success(it))
                    } else {
                        cancelReasonLiveData.value = SingleLiveEvent(Resource.error(it.message))
                    }
                }, {
                    cancelReasonLiveData.value = SingleLiveEvent(Resource.error(it.message))
                })
        )
    }

    /**
     * Posts no loading event, so a screen waiting on this must show its own progress until the
     * first success or error arrives.
     */
    fun getMatchDetails(id: String) {
        addDisposable(
            matchDetailRepository.getMatchDetail(ObjectIDPost(id))
                .subscribe({
                    onSuccessMatchDetail(it)
                }, {
                    matchDetailsLiveData.value = SingleLiveEvent(Resource.error(it.message))
                })
        )
    }

    /**
     * The error flag here is a non-null Boolean, so its value alone decides the branch. Success
     * publishes a plain true, not the response.
     */
    fun onSuccessApproveStatistics(result: GenericResponse) {
        if (!result.error)
            approveStatisticsLiveData.value = SingleLiveEvent(Resource.success(true))
        else
            approveStatisticsLiveData.value = SingleLiveEvent(Resource.error(result.message))
    }

    /**
     * Uses the same null-as-failure rule as onSuccessMatchDetail. On success only newStatus
     * reaches observers, not the rest of the DTO.
     */
    fun onSuccessChangePlayerState(result: ChangePlayerStateDTO) {
        if (result.error != null && !result.error!!)
            footerActionLiveData.value = SingleLiveEvent(Resource.success(result.newStatus))
        else
            footerActionLiveData.value = SingleLiveEvent(Resource.error(result.message))
    }

    fun onSuccessEditImage(result: GenericResponse) {
        if (!result.error)
            editImageLiveData.value = SingleLiveEvent(Resource.success(true))
        else
            editImageLiveData.value = SingleLiveEvent(Resource.error(result.message))
    }

    fun onSuccessReportMatch(result: GenericResponse) {
        if (!result.error)
            reportMatchLiveData.value = SingleLiveEvent(Resource.success(true))
        else
            reportMatchLiveData.value = SingleLiveEvent(Resource.error(result.message))
    }

    /**
     * Any of the three arguments may be null and is wrapped as given into ReportMatchPost. The
     * outcome reaches reportMatchLiveData through onSuccessReportMatch.
     */
    fun reportMatch(report: String?, isRecurring: Boolean?, id: String?) {
        reportMatchLiveData.value = SingleLiveEvent(Resource.loading())
        addDisposable(
            matchDetailRepository.reportMatch(ReportMatchPost(report, isRecurring, id))
                .subscribe({
                    onSuccessReportMatch(it)
                }, {
                    reportMatchLiveData.value = SingleLiveEvent(Resource.error(it.message))
                })
        )
    }

    // Both the result and any failure are ignored.
    fun saveSharedLink(saveLinkPost: SaveLinkPost) {
        addDisposable(matchDetailRepository.saveSharedLink(saveLinkPost)
            .subscribe({

            }, {

            }))
    }

}
