/*
 * Creates MatchDetailPlayersViewModel objects for a Dagger graph from a MatchDetailRepository. The
 * factory keeps a Provider rather than a repository, so the repository is resolved again on every
 * get(), which routes through the static provideInstance. create and
 * newMatchDetailPlayersViewModel are static entry points for building a factory from a provider or
 * a view model from a ready repository.
 */
package com.norvovia.app.presentation.ui.matchdetail;

import com.norvovia.app.data.store.remote.repository.matchdetail.MatchDetailRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MatchDetailPlayersViewModel_Factory implements Factory<MatchDetailPlayersViewModel> {
  private final Provider<MatchDetailRepository> matchDetailRepositoryProvider;

  public MatchDetailPlayersViewModel_Factory(Provider<MatchDetailRepository> matchDetailRepositoryProvider) {
    this.matchDetailRepositoryProvider = matchDetailRepositoryProvider;
  }

  @Override
  public MatchDetailPlayersViewModel get() {
    return provideInstance(matchDetailRepositoryProvider);
  }

  public static MatchDetailPlayersViewModel provideInstance(Provider<MatchDetailRepository> matchDetailRepositoryProvider) {
    // Resolves the repository at call time, not when the factory is constructed.
    return new MatchDetailPlayersViewModel(matchDetailRepositoryProvider.get());
  }

  public static MatchDetailPlayersViewModel_Factory create(Provider<MatchDetailRepository> matchDetailRepositoryProvider) {
    return new MatchDetailPlayersViewModel_Factory(matchDetailRepositoryProvider);
  }

  public static MatchDetailPlayersViewModel newMatchDetailPlayersViewModel(MatchDetailRepository matchDetailRepository) {
    // The caller passes the repository directly.
    return new MatchDetailPlayersViewModel(matchDetailRepository);
  }
}
