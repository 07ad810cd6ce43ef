/*
 * Creates MatchDetailStatisticsViewModel objects for a Dagger graph, each with one
 * MatchDetailRepository. get() delegates to the static provideInstance, which resolves the
 * repository from the stored Provider and passes it to the constructor, so every call yields a new
 * view model. create builds a factory from a provider, and newMatchDetailStatisticsViewModel skips
 * the provider when a repository is already at hand.
 */
package com.norvovia.app.presentation.ui.matchdetail;

import com.norvovia.app.data.store.remote.repository.matchdetail.MatchDetailRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MatchDetailStatisticsViewModel_Factory implements Factory<MatchDetailStatisticsViewModel> {
  private final Provider<MatchDetailRepository> matchDetailRepositoryProvider;

  public MatchDetailStatisticsViewModel_Factory(Provider<MatchDetailRepository> matchDetailRepositoryProvider) {
    this.matchDetailRepositoryProvider = matchDetailRepositoryProvider;
  }

  @Override
  public MatchDetailStatisticsViewModel get() {
    return provideInstance(matchDetailRepositoryProvider);
  }

  public static MatchDetailStatisticsViewModel provideInstance(Provider<MatchDetailRepository> matchDetailRepositoryProvider) {
    // The repository lookup happens on this line each time, so sharing depends on the provider's
    // binding.
    return new MatchDetailStatisticsViewModel(matchDetailRepositoryProvider.get());
  }

  public static MatchDetailStatisticsViewModel_Factory create(Provider<MatchDetailRepository> matchDetailRepositoryProvider) {
    return new MatchDetailStatisticsViewModel_Factory(matchDetailRepositoryProvider);
  }

  public static MatchDetailStatisticsViewModel newMatchDetailStatisticsViewModel(MatchDetailRepository matchDetailRepository) {
    // Takes an already resolved repository instead of a provider.
    return new MatchDetailStatisticsViewModel(matchDetailRepository);
  }
}
