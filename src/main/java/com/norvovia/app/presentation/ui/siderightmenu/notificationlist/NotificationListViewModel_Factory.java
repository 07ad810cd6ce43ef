/*
 * Builds NotificationListViewModel around a SideRightMenuRepository. get() and provideInstance
 * call the provider's get() and construct a new view model on every call, so no view model
 * instance is reused. newNotificationListViewModel skips the provider and takes a repository that
 * is already built.
 */
package com.norvovia.app.presentation.ui.siderightmenu.notificationlist;

import com.norvovia.app.data.store.remote.repository.siderightmenu.SideRightMenuRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotificationListViewModel_Factory implements Factory<NotificationListViewModel> {
  private final Provider<SideRightMenuRepository> sideRightMenuRepositoryProvider;

  public NotificationListViewModel_Factory(Provider<SideRightMenuRepository> sideRightMenuRepositoryProvider) {
    this.sideRightMenuRepositoryProvider = sideRightMenuRepositoryProvider;
  }

  @Override
  public NotificationListViewModel get() {
    return provideInstance(sideRightMenuRepositoryProvider);
  }

  public static NotificationListViewModel provideInstance(Provider<SideRightMenuRepository> sideRightMenuRepositoryProvider) {
    // Whether the repository is shared between view models is decided by the provider, not here.
    return new NotificationListViewModel(sideRightMenuRepositoryProvider.get());
  }

  public static NotificationListViewModel_Factory create(Provider<SideRightMenuRepository> sideRightMenuRepositoryProvider) {
    return new NotificationListViewModel_Factory(sideRightMenuRepositoryProvider);
  }

  public static NotificationListViewModel newNotificationListViewModel(SideRightMenuRepository sideRightMenuRepository) {
    return new NotificationListViewModel(sideRightMenuRepository);
  }
}
