package com.norvovia.app.presentation.ui.creatematchandgroup;

import com.norvovia.app.data.store.remote.repository.creatematchandgroup.CreateOrSelectGroupRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CreateOrSelectGroupViewModel_Factory implements Factory<CreateOrSelectGroupViewModel> {
  private final Provider<CreateOrSelectGroupRepository> createOrSelectGroupRepositoryProvider;

  public CreateOrSelectGroupViewModel_Factory(
      Provider<CreateOrSelectGroupRepository> createOrSelectGroupRepositoryProvider) {
    this.createOrSelectGroupRepositoryProvider = createOrSelectGroupRepositoryProvider;
  }

  @Override
  public CreateOrSelectGroupViewModel get() {
    // The repository is requested here, on each call, not when the factory is constructed.
    return provideInstance(createOrSelectGroupRepositoryProvider);
  }

  public static CreateOrSelectGroupViewModel_Factory create(
      Provider<CreateOrSelectGroupRepository> createOrSelectGroupRepositoryProvider) {
    return new CreateOrSelectGroupViewModel_Factory(createOrSelectGroupRepositoryProvider);
  }

  /**
   * Takes the repository as is, with no provider lookup.
   */
  public static CreateOrSelectGroupViewModel newCreateOrSelectGroupViewModel(
      CreateOrSelectGroupRepository createOrSelectGroupRepository) {
    return new CreateOrSelectGroupViewModel(createOrSelectGroupRepository);
  }

  public static CreateOrSelectGroupViewModel provideInstance(
      Provider<CreateOrSelectGroupRepository> createOrSelectGroupRepositoryProvider) {
    // Whether repeated calls share one repository depends only on how the passed provider is
    // scoped.
    return new CreateOrSelectGroupViewModel(createOrSelectGroupRepositoryProvider.get());
  }
}
