/*
 * Creates MatchDetailViewModel objects for a Dagger graph from a MatchDetailRepository. The stored
 * Provider is queried on every get(), which goes through the static provideInstance to the
 * constructor. create returns a new factory around a provider, and newMatchDetailViewModel
 * constructs the view model from a repository the caller supplies.
 */
package com.norvovia.app.presentation.ui.matchdetail;

import com.norvovia.app.data.store.remote.repository.matchdetail.MatchDetailRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MatchDetailViewModel_Factory implements Factory<MatchDetailViewModel> {
  private final Provider<MatchDetailRepository> matchDetailRepositoryProvider;

  public MatchDetailViewModel_Factory(Provider<MatchDetailRepository> matchDetailRepositoryProvider) {
    this.matchDetailRepositoryProvider = matchDetailRepositoryProvider;
  }

  @Override
  public MatchDetailViewModel get() {
    return provideInstance(matchDetailRepositoryProvider);
  }

  public static MatchDetailViewModel provideInstance(Provider<MatchDetailRepository> matchDetailRepositoryProvider) {
    // A fresh view model per call; the repository comes from the provider at this moment.
    return new MatchDetailViewModel(matchDetailRepositoryProvider.get());
  }

  public static MatchDetailViewModel_Factory create(Provider<MatchDetailRepository> matchDetailRepositoryProvider) {
    return new MatchDetailViewModel_Factory(matchDetailRepositoryProvider);
  }

  public static MatchDetailViewModel newMatchDetailViewModel(MatchDetailRepository matchDetailRepository) {
    // No provider is involved; the argument goes straight to the constructor.
    return new MatchDetailViewModel(matchDetailRepository);
  }
}
