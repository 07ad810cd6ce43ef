/*
 * Backs the right side menu, which shows messages, shows notifications and sends a talk-to-us
 * suggestion. Messages and notifications come from the same repository call, and a boolean flag
 * picks which of the two lists is returned. Each load publishes loading, then success or error, on
 * its own LiveData. On success the list is also kept so that item clicks can be resolved by
 * position. The talk-to-us send reports its outcome on a third LiveData.
 */
package com.norvovia.app.presentation.ui.siderightmenu

import android.arch.lifecycle.MutableLiveData

import com.norvovia.app.common.utils.Resource
import com.norvovia.app.common.utils.SingleLiveEvent
import com.norvovia.app.data.store.remote.dto.siderightmenu.NotificationDataTransferObject
import com.norvovia.app.data.store.remote.dto.siderightmenu.NotificationsDataTransferObject
import com.norvovia.app.data.store.remote.repository.siderightmenu.SideRightMenuRepository
import com.norvovia.app.presentation.base.BaseViewModel

import javax.inject.Inject

class SideRightMenuViewModel @Inject constructor(
        private val sideRightMenuRepository: SideRightMenuRepository
): BaseViewModel() {

    /**
     * This offset stays 0 in this class, so every request asks for the first take entries.
     */
    private var skip: Int = 0

    private val take: Int = 3

    val talkToUsResponse: MutableLiveData<SingleLiveEvent<Resource<Boolean>>> = MutableLiveData()

    val notificationListMutableLive: MutableLiveData<SingleLiveEvent<Resource<List<NotificationsDataTransferObject>>>> = MutableLiveData()

    /**
     * Assigned only after a successful notifications load; calling
     * getOnItemClickedNotificationList before that throws UninitializedPropertyAccessException.
     */
    private lateinit var userNotificationsList: List<NotificationsDataTransferObject>

    private lateinit var userMessagesList: List<NotificationsDataTransferObject>

    val messagesListMutableLive: MutableLiveData<SingleLiveEvent<Resource<List<NotificationsDataTransferObject>>>> = MutableLiveData()

    private fun onSuccessListUserMessages(list: NotificationDataTransferObject) {
        userMessagesList = list.notifications!!

        messagesListMutableLive.value = SingleLiveEvent(Resource.success(list.notifications))
    }

    private fun onSuccessListUserNotifications(list: NotificationDataTransferObject) {
        userNotificationsList = list.notifications!!

        notificationListMutableLive.value = SingleLiveEvent(Resource.success(list.notifications))
    }

    override fun onCleared() {
        super.onCleared()
        onStopDisposable()
    }

    fun getListUserMessages() {
        messagesListMutableLive.value = SingleLiveEvent(Resource.loading())

        // The true flag asks the repository for messages; the same call with false returns
        // notifications.
        val disposable = sideRightMenuRepository.getListUserNotifications(skip, take, true)
                .subscribe(
                    { list -> onSuccessListUserMessages(list) },
                    { messagesListMutableLive.value = SingleLiveEvent(Resource.error()) })
        addDisposable(disposable)
    }

    fun getListUserNotifications() {
        notificationListMutableLive.value = SingleLiveEvent(Resource.loading())

        val disposable = sideRightMenuRepository.getListUserNotifications(skip, take, false)
                .subscribe(
                    { list -> onSuccessListUserNotifications(list) },
                    { notificationListMutableLive.value = SingleLiveEvent(Resource.error()) })
        addDisposable(disposable)
    }

    /**
     * The position indexes the most recently loaded list, so an index of 3 or more fails when only
     * three entries were fetched.
     */
    fun getOnItemClickedNotificationList(position: Int): NotificationsDataTransferObject = userNotificationsList[position]

    fun getOnItemClickedMessageList(position: Int): NotificationsDataTransferObject = userMessagesList[position]

    fun sendTalkToUs(input: String) {
        talkToUsResponse.value = SingleLiveEvent(Resource.loading())

        val disposable = sideRightMenuRepository.sendSuggestion(input).subscribe(
                {
                    // The response's error flag decides the outcome: false publishes success with
                    // no data, true publishes the server's message as an error.
                    genericResponse ->
                    if (!genericResponse.error) {
                        talkToUsResponse.value = SingleLiveEvent(Resource.success())
                    }
                    else {
                        talkToUsResponse.value = SingleLiveEvent(Resource.error(genericResponse.message))
                    }
                },
                {
                    // The throwable's message may be null, and it is passed to the error state
                    // unchanged.
                    throwable -> talkToUsResponse.value = SingleLiveEvent(Resource.error(throwable.message))
                })
        addDisposable(disposable)
    }
}
