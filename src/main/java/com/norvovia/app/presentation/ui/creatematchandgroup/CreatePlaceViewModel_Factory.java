/*
 * Produces CreatePlaceViewModel instances, each wrapping a SelectAndCreatePlaceRepository. get
 * hands the stored provider to provideInstance, which fetches a repository and constructs a new
 * view model, so no instance is reused between calls. SelectPlaceViewModel_Factory depends on the
 * same repository type. Whether both view models end up with the same repository object depends on
 * the provider each factory is given.
 */
package com.norvovia.app.presentation.ui.creatematchandgroup;

import com.norvovia.app.data.store.remote.repository.createorselectplace.SelectAndCreatePlaceRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CreatePlaceViewModel_Factory implements Factory<CreatePlaceViewModel> {
  private final Provider<SelectAndCreatePlaceRepository> selectAndCreatePlaceRepositoryProvider;

  public CreatePlaceViewModel_Factory(
      Provider<SelectAndCreatePlaceRepository> selectAndCreatePlaceRepositoryProvider) {
    this.selectAndCreatePlaceRepositoryProvider = selectAndCreatePlaceRepositoryProvider;
  }

  @Override
  public CreatePlaceViewModel get() {
    // Each call both fetches a repository and allocates a view model.
    return provideInstance(selectAndCreatePlaceRepositoryProvider);
  }

  public static CreatePlaceViewModel_Factory create(
      Provider<SelectAndCreatePlaceRepository> selectAndCreatePlaceRepositoryProvider) {
    return new CreatePlaceViewModel_Factory(selectAndCreatePlaceRepositoryProvider);
  }

  /**
   * Builds directly from an existing repository, skipping the provider.
   */
  public static CreatePlaceViewModel newCreatePlaceViewModel(
      SelectAndCreatePlaceRepository selectAndCreatePlaceRepository) {
    return new CreatePlaceViewModel(selectAndCreatePlaceRepository);
  }

  public static CreatePlaceViewModel provideInstance(
      Provider<SelectAndCreatePlaceRepository> selectAndCreatePlaceRepositoryProvider) {
    return new CreatePlaceViewModel(selectAndCreatePlaceRepositoryProvider.get());
  }
}
