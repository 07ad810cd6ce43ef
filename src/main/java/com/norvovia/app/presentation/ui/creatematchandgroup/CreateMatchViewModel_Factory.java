/*
 * Builds CreateMatchViewModel objects, each around a CreateMatchRepository. get passes the stored
 * provider to provideInstance, which takes a repository from it and calls the constructor. Every
 * get call therefore creates a new view model. newCreateMatchViewModel does the same job when a
 * repository is already in hand.
 */
package com.norvovia.app.presentation.ui.creatematchandgroup;

import com.norvovia.app.data.store.remote.repository.creatematchandgroup.CreateMatchRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CreateMatchViewModel_Factory implements Factory<CreateMatchViewModel> {
  private final Provider<CreateMatchRepository> createMatchRepositoryProvider;

  public CreateMatchViewModel_Factory(
      Provider<CreateMatchRepository> createMatchRepositoryProvider) {
    this.createMatchRepositoryProvider = createMatchRepositoryProvider;
  }

  @Override
  public CreateMatchViewModel get() {
    // A new view model is built on every call. Reuse across calls has to come from whatever caches
    // the result of get.
    return provideInstance(createMatchRepositoryProvider);
  }

  public static CreateMatchViewModel_Factory create(
      Provider<CreateMatchRepository> createMatchRepositoryProvider) {
    return new CreateMatchViewModel_Factory(createMatchRepositoryProvider);
  }

  /**
   * Bypasses the provider entirely and wraps the given repository.
   */
  public static CreateMatchViewModel newCreateMatchViewModel(
      CreateMatchRepository createMatchRepository) {
    return new CreateMatchViewModel(createMatchRepository);
  }

  public static CreateMatchViewModel provideInstance(
      Provider<CreateMatchRepository> createMatchRepositoryProvider) {
    return new CreateMatchViewModel(createMatchRepositoryProvider.get());
  }
}
