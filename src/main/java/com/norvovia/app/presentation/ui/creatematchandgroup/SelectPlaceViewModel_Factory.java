/*
 * Creates SelectPlaceViewModel objects around a SelectAndCreatePlaceRepository. get passes the
 * stored provider to provideInstance, which asks it for a repository and returns a new view model,
 * so each get yields a separate instance. CreatePlaceViewModel_Factory is built over the same
 * repository type. newSelectPlaceViewModel is for callers that already hold a repository.
 */
package com.norvovia.app.presentation.ui.creatematchandgroup;

import com.norvovia.app.data.store.remote.repository.createorselectplace.SelectAndCreatePlaceRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SelectPlaceViewModel_Factory implements Factory<SelectPlaceViewModel> {
  private final Provider<SelectAndCreatePlaceRepository> selectAndCreatePlaceRepositoryProvider;

  public SelectPlaceViewModel_Factory(
      Provider<SelectAndCreatePlaceRepository> selectAndCreatePlaceRepositoryProvider) {
    this.selectAndCreatePlaceRepositoryProvider = selectAndCreatePlaceRepositoryProvider;
  }

  @Override
  public SelectPlaceViewModel get() {
    // The provider is consulted on every call, never cached by this factory.
    return provideInstance(selectAndCreatePlaceRepositoryProvider);
  }

  public static SelectPlaceViewModel_Factory create(
      Provider<SelectAndCreatePlaceRepository> selectAndCreatePlaceRepositoryProvider) {
    return new SelectPlaceViewModel_Factory(selectAndCreatePlaceRepositoryProvider);
  }

  /**
   * No provider is involved, and the given repository is wrapped directly.
   */
  public static SelectPlaceViewModel newSelectPlaceViewModel(
      SelectAndCreatePlaceRepository selectAndCreatePlaceRepository) {
    return new SelectPlaceViewModel(selectAndCreatePlaceRepository);
  }

  public static SelectPlaceViewModel provideInstance(
      Provider<SelectAndCreatePlaceRepository> selectAndCreatePlaceRepositoryProvider) {
    return new SelectPlaceViewModel(selectAndCreatePlaceRepositoryProvider.get());
  }
}
