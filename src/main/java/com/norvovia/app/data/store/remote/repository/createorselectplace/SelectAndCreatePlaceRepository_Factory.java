/*
 * Supplies SelectAndCreatePlaceRepository objects through Dagger's Factory interface, building
 * each one from a SelectOrCreatePlaceService taken from a stored provider. The instance path (get)
 * and the static path (provideInstance) run the same code, so any change to construction belongs
 * in provideInstance.
 */
package com.norvovia.app.data.store.remote.repository.createorselectplace;

import com.norvovia.app.data.store.remote.service.SelectOrCreatePlaceService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SelectAndCreatePlaceRepository_Factory
    implements Factory<SelectAndCreatePlaceRepository> {
  private final Provider<SelectOrCreatePlaceService> selectOrCreatePlaceServiceProvider;

  /**
   * Storing the provider rather than a service delays the service lookup until get() runs.
   */
  public SelectAndCreatePlaceRepository_Factory(
      Provider<SelectOrCreatePlaceService> selectOrCreatePlaceServiceProvider) {
    this.selectOrCreatePlaceServiceProvider = selectOrCreatePlaceServiceProvider;
  }

  @Override
  public SelectAndCreatePlaceRepository get() {
    return provideInstance(selectOrCreatePlaceServiceProvider);
  }

  public static SelectAndCreatePlaceRepository_Factory create(
      Provider<SelectOrCreatePlaceService> selectOrCreatePlaceServiceProvider) {
    return new SelectAndCreatePlaceRepository_Factory(selectOrCreatePlaceServiceProvider);
  }

  public static SelectAndCreatePlaceRepository newSelectAndCreatePlaceRepository(
      SelectOrCreatePlaceService selectOrCreatePlaceService) {
    // Bypasses the provider for callers that already hold a service.
    return new SelectAndCreatePlaceRepository(selectOrCreatePlaceService);
  }

  public static SelectAndCreatePlaceRepository provideInstance(
      Provider<SelectOrCreatePlaceService> selectOrCreatePlaceServiceProvider) {
    return new SelectAndCreatePlaceRepository(selectOrCreatePlaceServiceProvider.get());
  }
}
