/*
 * Supplies SyncFootbuddiesRepository objects through Dagger's Factory interface by pairing a
 * stored SyncFootbuddiesService provider with the repository constructor. get() forwards to
 * provideInstance, which asks the provider for a service and builds a new repository each time.
 */
package com.norvovia.app.data.store.remote.repository.shareapp;

import com.norvovia.app.data.store.remote.service.SyncFootbuddiesService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SyncFootbuddiesRepository_Factory implements Factory<SyncFootbuddiesRepository> {
  private final Provider<SyncFootbuddiesService> syncFootbuddiesServiceProvider;

  public SyncFootbuddiesRepository_Factory(
      Provider<SyncFootbuddiesService> syncFootbuddiesServiceProvider) {
    this.syncFootbuddiesServiceProvider = syncFootbuddiesServiceProvider;
  }

  @Override
  public SyncFootbuddiesRepository get() {
    return provideInstance(syncFootbuddiesServiceProvider);
  }

  /**
   * The provider is kept, not resolved, so no service is fetched until get() runs.
   */
  public static SyncFootbuddiesRepository_Factory create(
      Provider<SyncFootbuddiesService> syncFootbuddiesServiceProvider) {
    return new SyncFootbuddiesRepository_Factory(syncFootbuddiesServiceProvider);
  }

  public static SyncFootbuddiesRepository newSyncFootbuddiesRepository(
      SyncFootbuddiesService syncFootbuddiesService) {
    return new SyncFootbuddiesRepository(syncFootbuddiesService);
  }

  public static SyncFootbuddiesRepository provideInstance(
      Provider<SyncFootbuddiesService> syncFootbuddiesServiceProvider) {
    return new SyncFootbuddiesRepository(syncFootbuddiesServiceProvider.get());
  }
}
