/*
 * Supplies RankingRepository objects through Dagger's Factory interface. Each get() takes a
 * RankingService from the stored provider and hands it to a new repository, keeping nothing
 * between calls.
 */
package com.norvovia.app.data.store.remote.repository.ranking;

import com.norvovia.app.data.store.remote.service.RankingService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RankingRepository_Factory implements Factory<RankingRepository> {
  private final Provider<RankingService> rankingServiceProvider;

  public RankingRepository_Factory(Provider<RankingService> rankingServiceProvider) {
    this.rankingServiceProvider = rankingServiceProvider;
  }

  @Override
  public RankingRepository get() {
    return provideInstance(rankingServiceProvider);
  }

  public static RankingRepository_Factory create(
      Provider<RankingService> rankingServiceProvider) {
    return new RankingRepository_Factory(rankingServiceProvider);
  }

  /**
   * Takes a ready service instead of a provider, for construction outside the provider path.
   */
  public static RankingRepository newRankingRepository(RankingService rankingService) {
    return new RankingRepository(rankingService);
  }

  public static RankingRepository provideInstance(
      Provider<RankingService> rankingServiceProvider) {
    return new RankingRepository(rankingServiceProvider.get());
  }
}
