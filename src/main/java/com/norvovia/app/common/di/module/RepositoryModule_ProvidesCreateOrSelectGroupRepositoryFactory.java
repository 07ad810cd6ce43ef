/*
 * Supplies CreateOrSelectGroupRepository by calling
 * RepositoryModule.providesCreateOrSelectGroupRepository with a SelectOrCreateGroupService taken
 * from a provider. get() delegates to the static provideInstance, which resolves the service first
 * and then calls proxyProvidesCreateOrSelectGroupRepository, where a null repository is rejected.
 * The repository therefore depends on the service, and the service is resolved only when a
 * repository is requested. No instance is cached, so each get() builds a fresh repository from a
 * freshly requested service.
 */
package com.norvovia.app.common.di.module;

import com.norvovia.app.data.store.remote.repository.creatematchandgroup.CreateOrSelectGroupRepository;
import com.norvovia.app.data.store.remote.service.SelectOrCreateGroupService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvidesCreateOrSelectGroupRepositoryFactory implements Factory<CreateOrSelectGroupRepository> {
  private final RepositoryModule module;

  private final Provider<SelectOrCreateGroupService> selectOrCreateGroupServiceProvider;

  /**
   * Storing the provider rather than a service defers resolving SelectOrCreateGroupService until
   * get() is called.
   */
  public RepositoryModule_ProvidesCreateOrSelectGroupRepositoryFactory(RepositoryModule module, Provider<SelectOrCreateGroupService> selectOrCreateGroupServiceProvider) {
    this.module = module;
    this.selectOrCreateGroupServiceProvider = selectOrCreateGroupServiceProvider;
  }

  @Override
  public CreateOrSelectGroupRepository get() {
    return provideInstance(module, selectOrCreateGroupServiceProvider);
  }

  /**
   * The service is fetched here, at call time, and passed to the module.
   */
  public static CreateOrSelectGroupRepository provideInstance(RepositoryModule module, Provider<SelectOrCreateGroupService> selectOrCreateGroupServiceProvider) {
    return proxyProvidesCreateOrSelectGroupRepository(module, selectOrCreateGroupServiceProvider.get());
  }

  public static RepositoryModule_ProvidesCreateOrSelectGroupRepositoryFactory create(RepositoryModule module, Provider<SelectOrCreateGroupService> selectOrCreateGroupServiceProvider) {
    return new RepositoryModule_ProvidesCreateOrSelectGroupRepositoryFactory(module, selectOrCreateGroupServiceProvider);
  }

  /**
   * checkNotNull throws NullPointerException with this message when the module returns null
   * instead of a repository.
   */
  public static CreateOrSelectGroupRepository proxyProvidesCreateOrSelectGroupRepository(RepositoryModule instance, SelectOrCreateGroupService selectOrCreateGroupService) {
    return Preconditions.checkNotNull(
        instance.providesCreateOrSelectGroupRepository(selectOrCreateGroupService), "Cannot return null from a non-@Nullable @Provides method");
  }
}
