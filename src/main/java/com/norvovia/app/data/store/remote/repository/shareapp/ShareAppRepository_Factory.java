/*
 * Supplies ShareAppRepository objects through Dagger's Factory interface. A ShareLinkService
 * provider is stored at construction and read on each get(), which wraps the returned service in a
 * fresh repository.
 */
package com.norvovia.app.data.store.remote.repository.shareapp;

import com.norvovia.app.data.store.remote.service.ShareLinkService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ShareAppRepository_Factory implements Factory<ShareAppRepository> {
  private final Provider<ShareLinkService> shareLinkServiceProvider;

  public ShareAppRepository_Factory(Provider<ShareLinkService> shareLinkServiceProvider) {
    this.shareLinkServiceProvider = shareLinkServiceProvider;
  }

  @Override
  public ShareAppRepository get() {
    // Routing through the static provideInstance keeps one construction path for instance and
    // static callers.
    return provideInstance(shareLinkServiceProvider);
  }

  public static ShareAppRepository_Factory create(
      Provider<ShareLinkService> shareLinkServiceProvider) {
    return new ShareAppRepository_Factory(shareLinkServiceProvider);
  }

  public static ShareAppRepository newShareAppRepository(ShareLinkService shareLinkService) {
    return new ShareAppRepository(shareLinkService);
  }

  public static ShareAppRepository provideInstance(
      Provider<ShareLinkService> shareLinkServiceProvider) {
    return new ShareAppRepository(shareLinkServiceProvider.get());
  }
}
