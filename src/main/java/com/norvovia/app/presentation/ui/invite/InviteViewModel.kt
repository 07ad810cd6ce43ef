/*
 * Each public call first posts a loading value to its stream, then subscribes to a repository
 * Maybe and posts a success or an error built from the answer or the failure. Footbuddy loads go
 * through loadFootbuddies and searches are built inline. The three invite calls and the link save
 * share send, which reduces a GenericResponse to a Boolean success. Loading footbuddies records
 * the match or group id that later searches send, so a search depends on an earlier footbuddy
 * load.
 */
package com.norvovia.app.presentation.ui.invite

import android.arch.lifecycle.MutableLiveData
import com.norvovia.app.common.utils.Resource
import com.norvovia.app.common.utils.SingleLiveEvent
import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.model.NewInvitePlayersToGroupPost
import com.norvovia.app.data.model.NewInvitePlayersToMatchPost
import com.norvovia.app.data.model.SaveLinkPost
import com.norvovia.app.data.store.remote.dto.invite.FriendsItem
import com.norvovia.app.data.store.remote.dto.invite.GetUserFriendsDTO
import com.norvovia.app.data.store.remote.dto.invite.SearchPlayerDTO
import com.norvovia.app.data.store.remote.dto.invite.UserFriendsDTO
import com.norvovia.app.data.store.remote.dto.invite.UsersFoundDTO
import com.norvovia.app.data.store.remote.repository.invite.InviteRepository
import com.norvovia.app.presentation.base.BaseViewModel
import io.reactivex.Maybe
import javax.inject.Inject

/**
 * Footbuddies, search results, invites and shared links each have their own stream. A response
 * only counts as a success when its error flag is explicitly false.
 */
class InviteViewModel @Inject constructor(private val inviteRepository: InviteRepository) : BaseViewModel() {

    /**
     * Each value is wrapped in a new SingleLiveEvent, so observers that read it through
     * contentIfNotHandled, as the screens here do, act on each loading, success or error state
     * once.
     */
    val footbuddiesResponse = MutableLiveData<SingleLiveEvent<Resource<UserFriendsDTO>>>()
    val searchResponse = MutableLiveData<SingleLiveEvent<Resource<List<FriendsItem>>>>()
    val inviteResponse = MutableLiveData<SingleLiveEvent<Resource<Boolean>>>()
    val saveLinkResponse = MutableLiveData<SingleLiveEvent<Resource<Boolean>>>()

    /**
     * The match or group the footbuddies were last loaded for. Searches send it, so the server
     * can mark who is already in.
     */
    private var objectID: String? = null

    private fun onSuccessFootbuddies(result: UserFriendsDTO) {
        footbuddiesResponse.value = SingleLiveEvent(
                if (result.error != false) Resource.error(result.message) else Resource.success(result))
    }

    /**
     * A missing usersFound list becomes an empty list. A successful search with no matches
     * therefore posts success with an empty list rather than null.
     */
    private fun onSuccessSearch(result: UsersFoundDTO) {
        searchResponse.value = SingleLiveEvent(
                if (result.error != false) Resource.error(result.message) else Resource.success(result.usersFound.orEmpty()))
    }

    /**
     * The match load and the group load both use this, so they feed footbuddiesResponse the same
     * way. A failed request posts the throwable's message, which may be null.
     */
    private fun loadFootbuddies(request: Maybe<UserFriendsDTO>) {
        footbuddiesResponse.value = SingleLiveEvent(Resource.loading())
        addDisposable(request.subscribe({ onSuccessFootbuddies(it) }, {
            footbuddiesResponse.value = SingleLiveEvent(Resource.error(it.message))
        }))
    }

    /**
     * target picks the stream, inviteResponse or saveLinkResponse. A GenericResponse with error
     * true posts its message as the error; otherwise the result is success(true). Example: error
     * false posts success(true) whatever the message field holds.
     */
    private fun send(target: MutableLiveData<SingleLiveEvent<Resource<Boolean>>>, request: Maybe<GenericResponse>) {
        target.value = SingleLiveEvent(Resource.loading())
        // A Maybe that completes without a value calls neither callback, so the stream stays at
        // loading.
        addDisposable(request.subscribe({
            target.value = SingleLiveEvent(if (it.error) Resource.error(it.message) else Resource.success(true))
        }, {
            target.value = SingleLiveEvent(Resource.error(it.message))
        }))
    }

    fun getFootbuddiesFromMatch(matchId: String?, groupId: String?) {
        // objectID is stored before the request, so a later search carries the match id even if
        // this load fails. The group id goes along as groupID.
        objectID = matchId
        loadFootbuddies(inviteRepository.getMyFootbuddiesFromMatch(GetUserFriendsDTO(objectID = matchId, groupID = groupId)))
    }

    fun getFootbuddiesFromGroup(groupId: String?, parentGroupId: String?) {
        // Here the group itself is the object and parentGroupId fills groupID. A search after this
        // call sends the group id.
        objectID = groupId
        loadFootbuddies(inviteRepository.getMyFootbuddiesFromGroup(GetUserFriendsDTO(objectID = groupId, groupID = parentGroupId)))
    }

    /**
     * Searches among all players, for a match invite or a group invite.
     */
    fun searchUser(searchString: String, inviteForMatch: Boolean) {
        // objectID is read at call time. It is null if no footbuddy load has run yet; otherwise it
        // holds the id from the latest load, match or group.
        val search = SearchPlayerDTO(SearchString = searchString, objectID = objectID)
        searchResponse.value = SingleLiveEvent(Resource.loading())
        // inviteForMatch only picks the repository endpoint; the same SearchPlayerDTO goes to
        // either one.
        addDisposable((if (inviteForMatch) inviteRepository.searchPlayerInMatchInvite(search)
        else inviteRepository.searchPlayerInGroupInvite(search)).subscribe({ onSuccessSearch(it) }, {
            searchResponse.value = SingleLiveEvent(Resource.error(it.message))
        }))
    }

    /**
     * All three invite calls post to inviteResponse, so an observer of it can't tell which kind of
     * invite a result belongs to.
     */
    fun invitePlayersToMatch(newInvitePlayersToMatchPost: NewInvitePlayersToMatchPost) =
            send(inviteResponse, inviteRepository.invitePlayerToMatch(newInvitePlayersToMatchPost))

    /**
     * Monthly members of a group.
     */
    fun invitePlayersToGroup(newInvitePlayersToGroupPost: NewInvitePlayersToGroupPost) =
            send(inviteResponse, inviteRepository.inviteMonthlyPlayerToGroup(newInvitePlayersToGroupPost))

    fun invitePlayersToGroupOneOff(newInvitePlayersToGroupPost: NewInvitePlayersToGroupPost) =
            send(inviteResponse, inviteRepository.inviteOneOffPlayerToGroup(newInvitePlayersToGroupPost))

    /**
     * The link save has its own stream, so its result never shows up as an invite result.
     */
    fun saveSharedLink(saveLinkPost: SaveLinkPost) = send(saveLinkResponse, inviteRepository.saveSharedLink(saveLinkPost))
}
