/*
 * Supplies CreateOrSelectGroupRepository objects through Dagger's Factory interface by pairing a
 * stored SelectOrCreateGroupService provider with the repository constructor. get() and
 * provideInstance share one path, and newCreateOrSelectGroupRepository lets a caller pass a
 * service it already holds.
 */
package com.norvovia.app.data.store.remote.repository.creatematchandgroup;

import com.norvovia.app.data.store.remote.service.SelectOrCreateGroupService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CreateOrSelectGroupRepository_Factory
    implements Factory<CreateOrSelectGroupRepository> {
  /**
   * The provider is only read inside provideInstance, never at construction, so resolving the
   * service waits until get() runs.
   */
  private final Provider<SelectOrCreateGroupService> selectOrCreateGroupServiceProvider;

  public CreateOrSelectGroupRepository_Factory(
      Provider<SelectOrCreateGroupService> selectOrCreateGroupServiceProvider) {
    this.selectOrCreateGroupServiceProvider = selectOrCreateGroupServiceProvider;
  }

  @Override
  public CreateOrSelectGroupRepository get() {
    // Each call resolves the provider again, so whether the service is shared depends on that
    // provider, while the repository is always new.
    return provideInstance(selectOrCreateGroupServiceProvider);
  }

  public static CreateOrSelectGroupRepository_Factory create(
      Provider<SelectOrCreateGroupService> selectOrCreateGroupServiceProvider) {
    return new CreateOrSelectGroupRepository_Factory(selectOrCreateGroupServiceProvider);
  }

  public static CreateOrSelectGroupRepository newCreateOrSelectGroupRepository(
      SelectOrCreateGroupService selectOrCreateGroupService) {
    return new CreateOrSelectGroupRepository(selectOrCreateGroupService);
  }

  public static CreateOrSelectGroupRepository provideInstance(
      Provider<SelectOrCreateGroupService> selectOrCreateGroupServiceProvider) {
    return new CreateOrSelectGroupRepository(selectOrCreateGroupServiceProvider.get());
  }
}
