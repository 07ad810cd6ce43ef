/*
 * Creates AddStatisticsViewModel objects for a Dagger graph, each built around one
 * MatchDetailRepository. The factory keeps only a Provider, and get() passes it to
 * provideInstance, which asks it for a repository on every call. The static create and
 * newAddStatisticsViewModel methods let callers get a factory or a view model without holding an
 * instance.
 */
package com.norvovia.app.presentation.ui.matchdetail;

import com.norvovia.app.data.store.remote.repository.matchdetail.MatchDetailRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AddStatisticsViewModel_Factory implements Factory<AddStatisticsViewModel> {
  private final Provider<MatchDetailRepository> matchDetailRepositoryProvider;

  public AddStatisticsViewModel_Factory(Provider<MatchDetailRepository> matchDetailRepositoryProvider) {
    this.matchDetailRepositoryProvider = matchDetailRepositoryProvider;
  }

  @Override
  public AddStatisticsViewModel get() {
    return provideInstance(matchDetailRepositoryProvider);
  }

  public static AddStatisticsViewModel provideInstance(Provider<MatchDetailRepository> matchDetailRepositoryProvider) {
    // Each call pulls a repository from the provider, so whether view models share one depends on
    // how the provider is bound.
    return new AddStatisticsViewModel(matchDetailRepositoryProvider.get());
  }

  public static AddStatisticsViewModel_Factory create(Provider<MatchDetailRepository> matchDetailRepositoryProvider) {
    return new AddStatisticsViewModel_Factory(matchDetailRepositoryProvider);
  }

  /**
   * Bypasses the provider; the caller passes an already resolved repository.
   */
  public static AddStatisticsViewModel newAddStatisticsViewModel(MatchDetailRepository matchDetailRepository) {
    return new AddStatisticsViewModel(matchDetailRepository);
  }
}
