/*
 * Builds SyncFootbuddiesStep1ViewModel for Dagger from a Provider of SyncFootbuddiesRepository.
 * get() takes a repository from the provider at call time and passes it to the view model
 * constructor, so each call returns a new view model. The static create builds the factory from a
 * provider, and newSyncFootbuddiesStep1ViewModel builds a view model straight from a repository.
 */
package com.norvovia.app.presentation.ui.register.viewmodel;

import com.norvovia.app.data.store.remote.repository.shareapp.SyncFootbuddiesRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SyncFootbuddiesStep1ViewModel_Factory implements Factory<SyncFootbuddiesStep1ViewModel> {
  private final Provider<SyncFootbuddiesRepository> syncFootbuddiesRepositoryProvider;

  public SyncFootbuddiesStep1ViewModel_Factory(Provider<SyncFootbuddiesRepository> syncFootbuddiesRepositoryProvider) {
    this.syncFootbuddiesRepositoryProvider = syncFootbuddiesRepositoryProvider;
  }

  @Override
  public SyncFootbuddiesStep1ViewModel get() {
    return provideInstance(syncFootbuddiesRepositoryProvider);
  }

  public static SyncFootbuddiesStep1ViewModel provideInstance(Provider<SyncFootbuddiesRepository> syncFootbuddiesRepositoryProvider) {
    // Whether successive calls share one repository depends on how the provider is bound, not on
    // this factory.
    return new SyncFootbuddiesStep1ViewModel(syncFootbuddiesRepositoryProvider.get());
  }

  public static SyncFootbuddiesStep1ViewModel_Factory create(Provider<SyncFootbuddiesRepository> syncFootbuddiesRepositoryProvider) {
    return new SyncFootbuddiesStep1ViewModel_Factory(syncFootbuddiesRepositoryProvider);
  }

  public static SyncFootbuddiesStep1ViewModel newSyncFootbuddiesStep1ViewModel(SyncFootbuddiesRepository syncFootbuddiesRepository) {
    return new SyncFootbuddiesStep1ViewModel(syncFootbuddiesRepository);
  }
}
