/*
 * Supplies ShareAppRepository by calling RepositoryModule.providesShareAppRepository with a
 * ShareLinkService fetched from shareLinkServiceProvider. get() delegates to the static
 * provideInstance, which resolves the service and calls proxyProvidesShareAppRepository. There a
 * null repository is rejected. The static methods let a caller build the repository without a
 * factory object, and no instance is cached between calls.
 */
package com.norvovia.app.common.di.module;

import com.norvovia.app.data.store.remote.repository.shareapp.ShareAppRepository;
import com.norvovia.app.data.store.remote.service.ShareLinkService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvidesShareAppRepositoryFactory implements Factory<ShareAppRepository> {
  private final RepositoryModule module;

  private final Provider<ShareLinkService> shareLinkServiceProvider;

  public RepositoryModule_ProvidesShareAppRepositoryFactory(RepositoryModule module, Provider<ShareLinkService> shareLinkServiceProvider) {
    this.module = module;
    this.shareLinkServiceProvider = shareLinkServiceProvider;
  }

  /**
   * Every call asks shareLinkServiceProvider again and builds a new repository through the module.
   */
  @Override
  public ShareAppRepository get() {
    return provideInstance(module, shareLinkServiceProvider);
  }

  public static ShareAppRepository provideInstance(RepositoryModule module, Provider<ShareLinkService> shareLinkServiceProvider) {
    return proxyProvidesShareAppRepository(module, shareLinkServiceProvider.get());
  }

  /**
   * Only captures the module and provider, so no ShareLinkService is requested until get() runs.
   */
  public static RepositoryModule_ProvidesShareAppRepositoryFactory create(RepositoryModule module, Provider<ShareLinkService> shareLinkServiceProvider) {
    return new RepositoryModule_ProvidesShareAppRepositoryFactory(module, shareLinkServiceProvider);
  }

  /**
   * checkNotNull throws NullPointerException with the message below when the module returns null,
   * so a null repository never leaves this factory.
   */
  public static ShareAppRepository proxyProvidesShareAppRepository(RepositoryModule instance, ShareLinkService shareLinkService) {
    return Preconditions.checkNotNull(
        instance.providesShareAppRepository(shareLinkService), "Cannot return null from a non-@Nullable @Provides method");
  }
}
