package com.norvovia.app.presentation.ui.siderightmenu.notificationlist.adapter

import com.norvovia.app.data.store.remote.repository.siderightmenu.SideRightMenuRepository
import io.reactivex.disposables.CompositeDisposable

/**
 * Holds what a paged source of the notification list would load with: the view model's disposables
 * and the side menu repository. The list itself is paged by NotificationListViewModel.
 */
class NotificationListDataSourceFactory(
        private val compositeDisposable: CompositeDisposable,
        private val sideRightMenuRepository: SideRightMenuRepository
)
