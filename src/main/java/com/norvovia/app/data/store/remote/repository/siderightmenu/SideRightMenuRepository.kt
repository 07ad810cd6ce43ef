/*
 * Fetches pages of user notifications and sends user suggestions through SideRightMenuService.
 * Private methods build the request DTOs, leaving their trailing fields null, and public methods
 * reduce each service Observable to a Maybe of its first emission. Notifications come in two
 * variants. One is cached, subscribed on the io scheduler and observed on the main thread. The
 * NoThread one applies none of these, so its work and callbacks stay on whatever threads the
 * service Observable uses.
 */
package com.norvovia.app.data.store.remote.repository.siderightmenu

import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.store.local.room.dao.SampleDao
import com.norvovia.app.data.store.remote.dto.siderightmenu.NotificationDataTransferObject
import com.norvovia.app.data.store.remote.dto.siderightmenu.UserNotificationsDataTransferObject
import com.norvovia.app.data.store.remote.dto.siderightmenu.UserSuggestionDataTransferObject
import com.norvovia.app.data.store.remote.service.SideRightMenuService

import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

/**
 * Provides access to remote data on
 * Side Right Menu Screen.
 */
class SideRightMenuRepository @Inject constructor(
    private val sideRightMenuService: SideRightMenuService,
    private val sampleDao: SampleDao
) {

    /**
     * There is no cache(), subscribeOn or observeOn here, so every subscription reaches the
     * service Observable again and the caller decides the threads. skip, take and onlyChat pass
     * through as given, null included.
     */
    private fun getListUserNotificationsNoThreadRemote(
        skip: Int?,
        take: Int?,
        onlyChat: Boolean?
    ): Observable<NotificationDataTransferObject> {
        return sideRightMenuService.getListUserNotifications(
            "SideRightMenuScreen",
            UserNotificationsDataTransferObject(
                skip,
                take,
                onlyChat,
                null,
                null
            )
        )
    }

    private fun getListUserNotificationsRemote(
        skip: Int?,
        take: Int?,
        onlyChat: Boolean?
    ): Observable<NotificationDataTransferObject> {
        return sideRightMenuService.getListUserNotifications(
            "SideRightMenuScreen",
            UserNotificationsDataTransferObject(
                skip,
                take,
                onlyChat,
                null,
                null
            )
        ).cache().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * message, null included, goes into the DTO unchanged, and the DTO's three other fields stay
     * null.
     */
    private fun sendSuggestionRemote(
        message: String?
    ): Observable<GenericResponse> {
        return sideRightMenuService.sendSuggestion(
            "SideRightMenuScreen",
            UserSuggestionDataTransferObject(
                message,
                null,
                null,
                null
            )
        ).cache().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun getListUserNotifications(skip: Int?, take: Int?, onlyChat: Boolean?): Maybe<NotificationDataTransferObject> {
        val source = getListUserNotificationsRemote(skip, take, onlyChat) // Remote Source

        return Observable.concatArray(source).filter { it != null }.firstElement()
    }

    /**
     * This uses the same first-element reduction as getListUserNotifications, but over the
     * uncached source. A caller that needs particular threads must add subscribeOn and observeOn
     * itself.
     */
    fun getListUserNotificationsNoThread(skip: Int?, take: Int?, onlyChat: Boolean?): Maybe<NotificationDataTransferObject> {
        val source = getListUserNotificationsNoThreadRemote(skip, take, onlyChat) // Remote Source

        return Observable.concatArray(source).filter { it != null }.firstElement()
    }

    fun sendSuggestion(message: String?): Maybe<GenericResponse> {
        val source = sendSuggestionRemote(message) // Remote Source

        return Observable.concatArray(source).filter { it != null }.firstElement()
    }

}
