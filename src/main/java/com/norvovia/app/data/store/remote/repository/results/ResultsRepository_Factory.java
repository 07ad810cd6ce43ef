/*
 * Supplies ResultsRepository objects through Dagger's Factory interface. Each is built from a
 * RankingService, the same service type RankingRepository_Factory uses, taken from a stored
 * provider on every get().
 */
package com.norvovia.app.data.store.remote.repository.results;

import com.norvovia.app.data.store.remote.service.RankingService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ResultsRepository_Factory implements Factory<ResultsRepository> {
  private final Provider<RankingService> rankingServiceProvider;

  public ResultsRepository_Factory(Provider<RankingService> rankingServiceProvider) {
    this.rankingServiceProvider = rankingServiceProvider;
  }

  @Override
  public ResultsRepository get() {
    // A new repository comes back on each call, and any sharing comes from how the provider hands
    // out services.
    return provideInstance(rankingServiceProvider);
  }

  public static ResultsRepository_Factory create(
      Provider<RankingService> rankingServiceProvider) {
    return new ResultsRepository_Factory(rankingServiceProvider);
  }

  public static ResultsRepository newResultsRepository(RankingService rankingService) {
    return new ResultsRepository(rankingService);
  }

  public static ResultsRepository provideInstance(
      Provider<RankingService> rankingServiceProvider) {
    return new ResultsRepository(rankingServiceProvider.get());
  }
}
