/*
 * Builds ShareAppViewModel for Dagger. get() takes a ShareAppRepository from the held provider at
 * call time and passes it to a new ShareAppViewModel, so each call returns a new instance. The
 * static create and newShareAppViewModel build the factory from a provider or a view model
 * straight from a repository.
 */
package com.norvovia.app.presentation.ui.shareapp;

import com.norvovia.app.data.store.remote.repository.shareapp.ShareAppRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ShareAppViewModel_Factory implements Factory<ShareAppViewModel> {
  private final Provider<ShareAppRepository> shareAppRepositoryProvider;

  public ShareAppViewModel_Factory(Provider<ShareAppRepository> shareAppRepositoryProvider) {
    this.shareAppRepositoryProvider = shareAppRepositoryProvider;
  }

  @Override
  public ShareAppViewModel get() {
    return provideInstance(shareAppRepositoryProvider);
  }

  public static ShareAppViewModel provideInstance(Provider<ShareAppRepository> shareAppRepositoryProvider) {
    return new ShareAppViewModel(shareAppRepositoryProvider.get());
  }

  public static ShareAppViewModel_Factory create(Provider<ShareAppRepository> shareAppRepositoryProvider) {
    return new ShareAppViewModel_Factory(shareAppRepositoryProvider);
  }

  public static ShareAppViewModel newShareAppViewModel(ShareAppRepository shareAppRepository) {
    return new ShareAppViewModel(shareAppRepository);
  }
}
