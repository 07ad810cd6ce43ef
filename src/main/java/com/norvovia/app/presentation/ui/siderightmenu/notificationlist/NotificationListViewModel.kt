/*
 * Pages user notifications from the repository into one shared list and publishes each result as a
 * one-shot Resource event through LiveData. Each fetch method resets or advances the skip offset
 * and subscribes to the repository. On success it rebuilds or extends the list, adding a
 * placeholder item flagged true after a full page so the UI can ask for more. The two fetch
 * methods differ only in the boolean passed to the repository. A refresh must succeed before
 * paging or item clicks, since both read the list.
 */
package com.norvovia.app.presentation.ui.siderightmenu.notificationlist

import android.arch.lifecycle.MutableLiveData
import com.norvovia.app.common.utils.Resource
import com.norvovia.app.common.utils.SingleLiveEvent
import com.norvovia.app.data.store.remote.dto.siderightmenu.NotificationDataTransferObject
import com.norvovia.app.data.store.remote.dto.siderightmenu.NotificationsDataTransferObject
import com.norvovia.app.data.store.remote.repository.siderightmenu.SideRightMenuRepository
import com.norvovia.app.presentation.base.BaseViewModel
import com.norvovia.app.presentation.ui.siderightmenu.notificationlist.adapter.NotificationListDataSourceFactory
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class NotificationListViewModel @Inject constructor(private val sideRightMenuRepository: SideRightMenuRepository) : BaseViewModel() {

    ////////////////////////////////////////////////////////////////////////

    private var skip = 0

    private var take = 10

    /**
     * Uninitialized until the first successful refresh; appending or reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var userNotificationsList: ArrayList<NotificationsDataTransferObject>

    ////////////////////////////////////////////////////////////////////////

    private val compositeDisposable = CompositeDisposable()

    ////////////////////////////////////////////////////////////////////////

    private fun onSuccessListUserNotifications(resultListUserNotificationsDataTransferObject: NotificationDataTransferObject, isRefresh: Boolean) {

        // When appending a page, drop the trailing "load more" placeholder first
        if (isRefresh) userNotificationsList = ArrayList() else userNotificationsList.removeAt(userNotificationsList.lastIndex)

        // A null notifications list throws here instead of producing an empty page.
        userNotificationsList.addAll(resultListUserNotificationsDataTransferObject.notifications!!)

        // A full page means more items may follow: append a "load more" placeholder
        if (resultListUserNotificationsDataTransferObject.notifications.size >= 10) {
            userNotificationsList.add(NotificationsDataTransferObject(null, null, null, null, null, null, null, null, null, null, null, true))
        }

        // Emits a copy so later edits to the backing list do not change the value observers
        // already hold.
        notificationListMutableLive.value = SingleLiveEvent(Resource.success(userNotificationsList.toList()))
    }

    ////////////////////////////////////////////////////////////////////////

    private val notificationListDataSourceFactory = NotificationListDataSourceFactory(compositeDisposable, sideRightMenuRepository)

    val notificationListMutableLive: MutableLiveData<SingleLiveEvent<Resource<List<NotificationsDataTransferObject>>>> = MutableLiveData()

    ////////////////////////////////////////////////////////////////////////

    override fun onCleared() {
        super.onCleared()
        onStopDisposable()
    }

    ////////////////////////////////////////////////////////////////////////

    fun getListUserMessages(isRefresh: Boolean = false) {

        // A refresh starts at offset 0, and each later call advances it by take, giving 10, then
        // 20.
        skip = if (isRefresh) 0 else skip + take

        if (isRefresh) notificationListMutableLive.value = SingleLiveEvent(Resource.loading())

        val disposableNotification = sideRightMenuRepository.getListUserNotifications(skip, take, true)
                .subscribe({
                    onSuccessListUserNotifications(it, isRefresh)
                }, {
                    // Rolls the offset back so a retry requests the same page again.
                    if (!isRefresh) skip -= take
                    notificationListMutableLive.value = SingleLiveEvent(Resource.error(it.message))
                })

        addDisposable(disposableNotification)
    }

    fun getListUserNotifications(isRefresh: Boolean = false) {

        skip = if (isRefresh) 0 else skip + take

        if (isRefresh) notificationListMutableLive.value = SingleLiveEvent(Resource.loading())

        // Same flow as getListUserMessages except the repository receives false here.
        val disposableNotification = sideRightMenuRepository.getListUserNotifications(skip, take, false)
                .subscribe({
                    onSuccessListUserNotifications(it, isRefresh)
                }, {
                    if (!isRefresh) skip -= take
                    notificationListMutableLive.value = SingleLiveEvent(Resource.error(it.message))
                })

        addDisposable(disposableNotification)
    }

    /**
     * Positions count the placeholder too, so the last index may return an entry whose fields are
     * all null.
     */
    fun getOnItemClickedNotificationList(position: Int): NotificationsDataTransferObject = userNotificationsList[position]
}
