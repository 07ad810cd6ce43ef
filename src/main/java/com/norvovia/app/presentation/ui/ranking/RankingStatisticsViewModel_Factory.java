/*
 * Builds RankingStatisticsViewModel objects for Dagger's Factory contract, with a
 * RankingRepository as the only constructor argument. get() delegates to the static
 * provideInstance, which reads the repository provider at that point and passes the result to the
 * constructor. newRankingStatisticsViewModel bypasses the provider and takes a repository
 * directly.
 */
package com.norvovia.app.presentation.ui.ranking;

import com.norvovia.app.data.store.remote.repository.ranking.RankingRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RankingStatisticsViewModel_Factory
    implements Factory<RankingStatisticsViewModel> {
  private final Provider<RankingRepository> rankingRepositoryProvider;

  public RankingStatisticsViewModel_Factory(
      Provider<RankingRepository> rankingRepositoryProvider) {
    this.rankingRepositoryProvider = rankingRepositoryProvider;
  }

  /**
   * Each call constructs a separate view model; nothing is cached in this factory.
   */
  @Override
  public RankingStatisticsViewModel get() {
    return provideInstance(rankingRepositoryProvider);
  }

  public static RankingStatisticsViewModel provideInstance(
      Provider<RankingRepository> rankingRepositoryProvider) {
    return new RankingStatisticsViewModel(rankingRepositoryProvider.get());
  }

  public static RankingStatisticsViewModel_Factory create(
      Provider<RankingRepository> rankingRepositoryProvider) {
    return new RankingStatisticsViewModel_Factory(rankingRepositoryProvider);
  }

  /**
   * Direct construction path for callers that already hold a repository.
   */
  public static RankingStatisticsViewModel newRankingStatisticsViewModel(
      RankingRepository rankingRepository) {
    return new RankingStatisticsViewModel(rankingRepository);
  }
}
