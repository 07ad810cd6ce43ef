/*
 * Builds a SelectAndCreatePlaceRepository from a SelectOrCreatePlaceService by calling
 * RepositoryModule.providesSelectOrCreatePlaceRepository. The module and the service provider are
 * stored at construction. Every get() goes through provideInstance, which resolves the service and
 * passes it to the proxy method. The proxy is the one place that calls the module and checks for
 * null. The factory keeps no repository of its own, so each get() produces whatever the module
 * returns for that call.
 */
package com.norvovia.app.common.di.module;

import com.norvovia.app.data.store.remote.repository.createorselectplace.SelectAndCreatePlaceRepository;
import com.norvovia.app.data.store.remote.service.SelectOrCreatePlaceService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvidesSelectOrCreatePlaceRepositoryFactory
    implements Factory<SelectAndCreatePlaceRepository> {
  private final RepositoryModule module;

  /**
   * Kept as a Provider so the service is created lazily, only when a repository is first
   * requested.
   */
  private final Provider<SelectOrCreatePlaceService> selectOrCreatePlaceServiceProvider;

  public RepositoryModule_ProvidesSelectOrCreatePlaceRepositoryFactory(
      RepositoryModule module,
      Provider<SelectOrCreatePlaceService> selectOrCreatePlaceServiceProvider) {
    this.module = module;
    this.selectOrCreatePlaceServiceProvider = selectOrCreatePlaceServiceProvider;
  }

  @Override
  public SelectAndCreatePlaceRepository get() {
    // Keeps no result between calls, so two get() calls invoke the module method twice.
    return provideInstance(module, selectOrCreatePlaceServiceProvider);
  }

  public static SelectAndCreatePlaceRepository provideInstance(
      RepositoryModule module,
      Provider<SelectOrCreatePlaceService> selectOrCreatePlaceServiceProvider) {
    // Resolves the service first; if that provider throws, the module method is never reached.
    return proxyProvidesSelectOrCreatePlaceRepository(
        module, selectOrCreatePlaceServiceProvider.get());
  }

  public static RepositoryModule_ProvidesSelectOrCreatePlaceRepositoryFactory create(
      RepositoryModule module,
      Provider<SelectOrCreatePlaceService> selectOrCreatePlaceServiceProvider) {
    // Returns a new factory on each call, unlike factories with no dependencies that can share one
    // instance.
    return new RepositoryModule_ProvidesSelectOrCreatePlaceRepositoryFactory(
        module, selectOrCreatePlaceServiceProvider);
  }

  public static SelectAndCreatePlaceRepository proxyProvidesSelectOrCreatePlaceRepository(
      RepositoryModule instance, SelectOrCreatePlaceService selectOrCreatePlaceService) {
    // A null from the module becomes a NullPointerException with this message instead of being
    // passed on to injection targets.
    return Preconditions.checkNotNull(
        instance.providesSelectOrCreatePlaceRepository(selectOrCreatePlaceService),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
