/*
 * Builds ChangeOrganizerViewModel objects for Dagger from a provider of MatchDetailRepository. The
 * factory keeps the provider and asks it for a repository only when get or provideInstance runs,
 * so each call constructs a new view model. create wraps a provider in a factory, while
 * newChangeOrganizerViewModel skips the provider and takes a repository the caller already holds.
 */
package com.norvovia.app.presentation.ui.editmatch;

import com.norvovia.app.data.store.remote.repository.matchdetail.MatchDetailRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChangeOrganizerViewModel_Factory implements Factory<ChangeOrganizerViewModel> {
  /**
   * The provider is stored rather than resolved here, so no repository is looked up until get
   * runs.
   */
  private final Provider<MatchDetailRepository> matchDetailRepositoryProvider;

  public ChangeOrganizerViewModel_Factory(
      Provider<MatchDetailRepository> matchDetailRepositoryProvider) {
    this.matchDetailRepositoryProvider = matchDetailRepositoryProvider;
  }

  @Override
  public ChangeOrganizerViewModel get() {
    return provideInstance(matchDetailRepositoryProvider);
  }

  public static ChangeOrganizerViewModel_Factory create(
      Provider<MatchDetailRepository> matchDetailRepositoryProvider) {
    return new ChangeOrganizerViewModel_Factory(matchDetailRepositoryProvider);
  }

  public static ChangeOrganizerViewModel provideInstance(
      Provider<MatchDetailRepository> matchDetailRepositoryProvider) {
    // A new view model is constructed on every call.
    return new ChangeOrganizerViewModel(matchDetailRepositoryProvider.get());
  }

  public static ChangeOrganizerViewModel newChangeOrganizerViewModel(
      MatchDetailRepository matchDetailRepository) {
    return new ChangeOrganizerViewModel(matchDetailRepository);
  }
}
