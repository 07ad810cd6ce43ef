/*
 * Wraps the invite calls of InviteService as RxJava streams: checking a phone number, adding
 * manual players, listing friends, inviting players to a group or match, saving a shared link and
 * searching users. Each public method passes its request to a private helper, which calls the
 * service with the tag "InviteScreen", does the work on the IO scheduler and delivers on the
 * Android main thread. The public method then narrows that stream to a Maybe of its first item.
 * The repository keeps no state of its own beyond the injected service, so the methods can be
 * called in any order.
 */
package com.norvovia.app.data.store.remote.repository.invite

import com.norvovia.app.data.model.AddManualPlayerInGroupPost
import com.norvovia.app.data.model.AddManualPlayerInMatchPost
import com.norvovia.app.data.model.CheckPhoneModel
import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.model.NewInvitePlayersToGroupPost
import com.norvovia.app.data.model.NewInvitePlayersToMatchPost
import com.norvovia.app.data.model.SaveLinkPost
import com.norvovia.app.data.store.remote.dto.invite.GetUserFriendsDTO
import com.norvovia.app.data.store.remote.dto.invite.SearchPlayerDTO
import com.norvovia.app.data.store.remote.dto.invite.UserFriendsDTO
import com.norvovia.app.data.store.remote.dto.invite.UsersFoundDTO
import com.norvovia.app.data.store.remote.service.InviteService
import com.norvovia.app.presentation.ui.register.api.checkPhonePost

import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

/**
 * The service is supplied by the injection graph, and every request in this class goes through it.
 */
class InviteRepository  @Inject constructor(private val inviteService: InviteService){


    /**
     * Each private helper below follows the same chain, so a change to threading or caching has to
     * be repeated in all of them.
     */
    private fun checkIfUserExistRemote(
        phone: checkPhonePost
    ): Observable<CheckPhoneModel> {
        // cache() makes later subscribers to this same returned stream see the first response
        // replayed. The upstream is subscribed only once, but the cache lives only inside the
        // stream built by this call. subscribeOn keeps the service call off the main thread, and
        // observeOn moves results and errors onto the Android main thread, so subscribers may
        // update views directly.
        return inviteService.checkPhone("InviteScreen", phone)
            .cache()
            .subscribeOn(Schedulers.io())
            .observeOn(
                AndroidSchedulers.mainThread()
            )
    }

    /**
     * This helper sends the request for a player added by hand to a group, in the same way as the
     * phone check.
     */
    private fun createManualUserForGroupRemote(
        addManualPlayerInGroupPost: AddManualPlayerInGroupPost
    ): Observable<GenericResponse> {
        return inviteService.addManualPlayerInGroup("InviteScreen",addManualPlayerInGroupPost)
            .cache()
            .subscribeOn(Schedulers.io())
            .observeOn(
                AndroidSchedulers.mainThread()
            )
    }

    /**
     * This is the match counterpart of the group manual-player request.
     */
    private fun createManualUserForMatchRemote(
        addManualPlayerInMatchPost: AddManualPlayerInMatchPost
    ): Observable<GenericResponse> {
        return inviteService.addManualPlayerInMatch("InviteScreen",addManualPlayerInMatchPost)
            .cache()
            .subscribeOn(Schedulers.io())
            .observeOn(
                AndroidSchedulers.mainThread()
            )
    }

    /**
     * Only the service endpoint separates the group friend list here from the match friend list
     * below. Both take a GetUserFriendsDTO and return a UserFriendsDTO.
     */
    private fun getmyFootbuddiesRemoteFromGroup(
            getUserFriendsPost: GetUserFriendsDTO
    ): Observable<UserFriendsDTO> {
        return inviteService.getUserFriendsV3ForGroup("InviteScreen",getUserFriendsPost)
                .cache()
                .subscribeOn(Schedulers.io())
                .observeOn(
                        AndroidSchedulers.mainThread()
                )
    }

    private fun getmyFootbuddiesRemoteFromMatch(
            getUserFriendsPost: GetUserFriendsDTO
    ): Observable<UserFriendsDTO> {
        return inviteService.getUserFriendsV3ForMatch("InviteScreen",getUserFriendsPost)
                .cache()
                .subscribeOn(Schedulers.io())
                .observeOn(
                        AndroidSchedulers.mainThread()
                )
    }

    /**
     * This helper and invitePlayerToGroupRemote take the same body type and differ only in the
     * service method they call.
     */
    private fun inviteOneOffPlayerToGroupRemote(
        newInvitePlayersToGroupPost: NewInvitePlayersToGroupPost
    ): Observable<GenericResponse> {
        return inviteService.newInviteOneTimePlayersToGroup("InviteScreen",newInvitePlayersToGroupPost)
            .cache()
            .subscribeOn(Schedulers.io())
            .observeOn(
                AndroidSchedulers.mainThread()
            )
    }

    private fun invitePlayerToGroupRemote(
            newInvitePlayersToGroupPost: NewInvitePlayersToGroupPost
    ): Observable<GenericResponse> {
        return inviteService.newInvitePlayersToGroup("InviteScreen",newInvitePlayersToGroupPost)
                .cache()
                .subscribeOn(Schedulers.io())
                .observeOn(
                        AndroidSchedulers.mainThread()
                )
    }

    private fun invitePlayerToMatchRemote(
        newInvitePlayersToMatchPost: NewInvitePlayersToMatchPost
    ): Observable<GenericResponse> {
        return inviteService.newInvitePlayersToMatch("InviteScreen",newInvitePlayersToMatchPost)
            .cache()
            .subscribeOn(Schedulers.io())
            .observeOn(
                AndroidSchedulers.mainThread()
            )
    }

    /**
     * The shared-link body is sent as given, and the reply is a GenericResponse.
     */
    private fun saveSharedLinkRemote(
            saveLinkPost: SaveLinkPost
    ): Observable<GenericResponse> {
        return inviteService.saveSharedLink("InviteScreen",saveLinkPost)
                .cache()
                .subscribeOn(Schedulers.io())
                .observeOn(
                        AndroidSchedulers.mainThread()
                )
    }

    /**
     * Group and match search take the same SearchPlayerDTO and return UsersFoundDTO. Only the
     * endpoint differs.
     */
    private fun searchPlayerInGroupInviteRemote(
            searchPlayerDTO: SearchPlayerDTO
    ): Observable<UsersFoundDTO> {
        return inviteService.searchUserForGroupInvite("InviteScreen",searchPlayerDTO)
                .cache()
                .subscribeOn(Schedulers.io())
                .observeOn(
                        AndroidSchedulers.mainThread()
                )
    }

    private fun searchPlayerInMatchInviteRemote(
            searchPlayerDTO: SearchPlayerDTO
    ): Observable<UsersFoundDTO> {
        return inviteService.searchUserForMatchInvite("InviteScreen",searchPlayerDTO)
                .cache()
                .subscribeOn(Schedulers.io())
                .observeOn(
                        AndroidSchedulers.mainThread()
                )
    }

    /**
     * The phone string is wrapped in a checkPhonePost before the remote helper is called.
     * concatArray with a single source simply mirrors that source. The filter lets every item
     * through. firstElement emits the first response and then disposes the upstream. If the stream
     * completes with nothing, the Maybe completes empty, and an error from the service reaches the
     * subscriber as onError on the main thread.
     */
    fun checkIfUserExist(phone:String): Maybe<CheckPhoneModel> {
        return Observable.concatArray(checkIfUserExistRemote(checkPhonePost(phone)))
            .filter { list -> true }
            .firstElement()
    }

    /**
     * This reduces the group manual-player stream to a Maybe in the same way as checkIfUserExist.
     */
    fun createManualUserForGroup(addManualPlayerInGroupPost: AddManualPlayerInGroupPost): Maybe<GenericResponse> {
        return Observable.concatArray(createManualUserForGroupRemote(addManualPlayerInGroupPost))
            .filter { list -> true }
            .firstElement()
    }

    fun createManualUserForMatch(addManualPlayerInMatchPost: AddManualPlayerInMatchPost): Maybe<GenericResponse> {
        return Observable.concatArray(createManualUserForMatchRemote(addManualPlayerInMatchPost))
            .filter { list -> true }
            .firstElement()
    }

    /**
     * The friend list comes back as one UserFriendsDTO, so the Maybe holds the whole list, not
     * single friends.
     */
    fun getMyFootbuddiesFromGroup(getUserFriendsDTO: GetUserFriendsDTO): Maybe<UserFriendsDTO> {
        return Observable.concatArray(getmyFootbuddiesRemoteFromGroup(getUserFriendsDTO))
                .filter { list -> true }
                .firstElement()
    }

    fun getMyFootbuddiesFromMatch(getUserFriendsDTO: GetUserFriendsDTO): Maybe<UserFriendsDTO> {
        return Observable.concatArray(getmyFootbuddiesRemoteFromMatch(getUserFriendsDTO))
                .filter { list -> true }
                .firstElement()
    }

    /**
     * This sends through newInvitePlayersToGroup, while inviteOneOffPlayerToGroup below uses
     * newInviteOneTimePlayersToGroup with the same body.
     */
    fun inviteMonthlyPlayerToGroup(newInvitePlayersToGroupPost: NewInvitePlayersToGroupPost): Maybe<GenericResponse> {
        return Observable.concatArray(invitePlayerToGroupRemote(newInvitePlayersToGroupPost))
                .filter { list -> true }
                .firstElement()
    }

    fun inviteOneOffPlayerToGroup(newInvitePlayersToGroupPost: NewInvitePlayersToGroupPost): Maybe<GenericResponse> {
        return Observable.concatArray(inviteOneOffPlayerToGroupRemote(newInvitePlayersToGroupPost))
                .filter { list -> true }
                .firstElement()
    }

    /**
     * As with the other invite methods, the Maybe carries the service's GenericResponse.
     */
    fun invitePlayerToMatch(newInvitePlayersToMatchPost: NewInvitePlayersToMatchPost): Maybe<GenericResponse> {
        return Observable.concatArray(invitePlayerToMatchRemote(newInvitePlayersToMatchPost))
            .filter { list -> true }
            .firstElement()
    }

    /**
     * Every call builds a new chain, so two calls with the same link send two requests, because
     * the cache is not shared between calls.
     */
    fun saveSharedLink(saveLinkPost: SaveLinkPost): Maybe<GenericResponse> {
        return Observable.concatArray(saveSharedLinkRemote(saveLinkPost))
                .filter { list -> true }
                .firstElement()
    }

    fun searchPlayerInGroupInvite(searchPlayerDTO: SearchPlayerDTO): Maybe<UsersFoundDTO> {
        return Observable.concatArray(searchPlayerInGroupInviteRemote(searchPlayerDTO))
                .filter { list -> true }
                .firstElement()
    }

    /**
     * This works like searchPlayerInGroupInvite, but against the match search endpoint.
     */
    fun searchPlayerInMatchInvite(searchPlayerDTO: SearchPlayerDTO): Maybe<UsersFoundDTO> {
        return Observable.concatArray(searchPlayerInMatchInviteRemote(searchPlayerDTO))
                .filter { list -> true }
                .firstElement()
    }
}
