/*
 * Saves or edits a group, and fetches existing groups that have no match, through the group
 * service. Each private method wraps one service call with cache(), IO-scheduler subscription and
 * main-thread delivery. Each public method wraps its private stream in a single-source concat and
 * keeps only the first element, so callers get a Maybe that emits at most one result.
 */
package com.norvovia.app.data.store.remote.repository.creatematchandgroup

import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.store.remote.dto.createorselectgroup.CreateAndEditGroupDTO
import com.norvovia.app.data.store.remote.dto.createorselectgroup.GetExistingGroupsWithoutMatchDTO
import com.norvovia.app.data.store.remote.service.SelectOrCreateGroupService

import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class CreateOrSelectGroupRepository @Inject constructor(private val selectOrCreateGroupService: SelectOrCreateGroupService) {

    /**
     * The same DTO goes to one saveGroupData call whether it holds a new or an edited group, along
     * with the fixed screen string.
     */
    private fun editOrSaveNewGroupRemote(createAndEditGroupDTO: CreateAndEditGroupDTO): Observable<GenericResponse> =
            selectOrCreateGroupService
                    .saveGroupData("newGroupScreen", createAndEditGroupDTO)
                    .cache()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())


    /**
     * No request body is sent, only the fixed screen string; cache() replays the fetched DTO to
     * later subscribers of this stream instance.
     */
    private fun getGroupsWithoutMatchRemote(): Observable<GetExistingGroupsWithoutMatchDTO> =
            selectOrCreateGroupService
                    .getExistingGroupsWithoutMatch("newGroupScreen")
                    .cache()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * filter { true } lets every item through, so the Maybe holds the first response from the save
     * call, or completes empty if none arrives.
     */
    fun editOrSaveNewGroup(createAndEditGroupDTO: CreateAndEditGroupDTO): Maybe<GenericResponse> =
            Observable.concatArray(
                    editOrSaveNewGroupRemote(createAndEditGroupDTO)
            )
                    .filter { true }
                    .firstElement()

    /**
     * Builds a fresh cached remote stream on each call, so every call to this method makes its own
     * request.
     */
    fun getGroupsWithoutMatch(): Maybe<GetExistingGroupsWithoutMatchDTO> =
            Observable.concatArray(
                    getGroupsWithoutMatchRemote()
            )
                    .filter { true }
                    .firstElement()


}
