/*
 * Backs the create-or-select-group screen with two independent flows, each publishing one-shot
 * Resource events on its own LiveData. getGroupsWithoutMatch feeds existingGroups, and
 * editOrSaveNewGroup feeds createGroup. Each flow posts loading first, then subscribes to the
 * repository and registers the subscription with addDisposable. Server replies are checked before
 * success is posted, while failures of the stream itself post the throwable's message as an error.
 */
package com.norvovia.app.presentation.ui.creatematchandgroup

import android.arch.lifecycle.MutableLiveData
import com.norvovia.app.common.utils.Resource
import com.norvovia.app.common.utils.SingleLiveEvent
import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.store.remote.dto.createorselectgroup.CreateAndEditGroupDTO
import com.norvovia.app.data.store.remote.dto.createorselectgroup.GetExistingGroupsWithoutMatchDTO
import com.norvovia.app.data.store.remote.dto.createorselectgroup.GroupsItem
import com.norvovia.app.data.store.remote.repository.creatematchandgroup.CreateOrSelectGroupRepository
import com.norvovia.app.presentation.base.BaseViewModel
import javax.inject.Inject

class CreateOrSelectGroupViewModel @Inject constructor(
    private val createOrSelectGroupRepository: CreateOrSelectGroupRepository
) : BaseViewModel() {

    val existingGroups = MutableLiveData <
            SingleLiveEvent < Resource <
            List < GroupsItem >>>>()

    val createGroup = MutableLiveData <
            SingleLiveEvent < Resource <
            GenericResponse >>>()

    /**
     * A save succeeds only when error is false and id is non-empty; a reply without an id yields
     * the fixed message "Invalid Group id".
     */
    private fun onSuccessCreateGroup(createGroupResult: GenericResponse) {
        if (createGroupResult.error) {
            createGroup.value = SingleLiveEvent(
                Resource.error(
                    createGroupResult.message
                )
            )
        } else {
            if (createGroupResult.id.isNullOrEmpty()) {
                createGroup.value = SingleLiveEvent(Resource.error("Invalid Group id"))
            } else {
                createGroup.value = SingleLiveEvent(Resource.success(createGroupResult))
            }
        }
    }

    fun createNewGroup(createAndEditGroupDTO: CreateAndEditGroupDTO) {
        createGroup.value = SingleLiveEvent(Resource.loading())
        addDisposable(
            createOrSelectGroupRepository.editOrSaveNewGroup(createAndEditGroupDTO)
                .subscribe({
                    onSuccessCreateGroup(it)
                }, {
                    createGroup.value = SingleLiveEvent(Resource.error(it.message))

                })
        )
    }

    private fun onSuccessGetGroups(groupsWithoutMatch: GetExistingGroupsWithoutMatchDTO) {
        // Comparing with false means that a null flag, if the DTO allows one, is treated as an
        // error just like true.
        if (groupsWithoutMatch.error != false) {
            existingGroups.value = SingleLiveEvent(Resource.error(groupsWithoutMatch.message))
        } else {
            // groups is passed through unchanged, so an empty list is still a success.
            existingGroups.value = SingleLiveEvent(Resource.success(groupsWithoutMatch.groups))
        }
    }

    fun loadExistingGroups() {
        existingGroups.value = SingleLiveEvent(Resource.loading())
        addDisposable(
            createOrSelectGroupRepository.getGroupsWithoutMatch().subscribe({
                onSuccessGetGroups(it)
            }, {
                existingGroups.value = SingleLiveEvent(Resource.error(it.message))
            })
        )
    }
}
