/*
 * Supplies CreateMatchRepository objects through Dagger's Factory interface. The factory holds a
 * CreateMatchService provider, and each get() asks that provider for a service and wraps it in a
 * fresh repository, so this class keeps no instance between calls.
 */
package com.norvovia.app.data.store.remote.repository.creatematchandgroup;

import com.norvovia.app.data.store.remote.service.CreateMatchService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CreateMatchRepository_Factory implements Factory<CreateMatchRepository> {
  private final Provider<CreateMatchService> createMatchServiceProvider;

  public CreateMatchRepository_Factory(Provider<CreateMatchService> createMatchServiceProvider) {
    this.createMatchServiceProvider = createMatchServiceProvider;
  }

  @Override
  public CreateMatchRepository get() {
    // Nothing is cached here, so two calls give two distinct repositories.
    return provideInstance(createMatchServiceProvider);
  }

  public static CreateMatchRepository_Factory create(
      Provider<CreateMatchService> createMatchServiceProvider) {
    return new CreateMatchRepository_Factory(createMatchServiceProvider);
  }

  /**
   * Builds directly from a service already in hand, skipping the provider.
   */
  public static CreateMatchRepository newCreateMatchRepository(
      CreateMatchService createMatchService) {
    return new CreateMatchRepository(createMatchService);
  }

  public static CreateMatchRepository provideInstance(
      Provider<CreateMatchService> createMatchServiceProvider) {
    return new CreateMatchRepository(createMatchServiceProvider.get());
  }
}
