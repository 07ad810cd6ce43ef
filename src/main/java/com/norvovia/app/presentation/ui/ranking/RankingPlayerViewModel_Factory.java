/*
 * Builds RankingPlayerViewModel objects for Dagger's Factory contract, with a RankingRepository as
 * the sole constructor argument. get() delegates to the static provideInstance, which reads the
 * repository provider at call time and passes the result to the constructor.
 * newRankingPlayerViewModel accepts a ready repository instead.
 */
package com.norvovia.app.presentation.ui.ranking;

import com.norvovia.app.data.store.remote.repository.ranking.RankingRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RankingPlayerViewModel_Factory implements Factory<RankingPlayerViewModel> {
  private final Provider<RankingRepository> rankingRepositoryProvider;

  public RankingPlayerViewModel_Factory(Provider<RankingRepository> rankingRepositoryProvider) {
    this.rankingRepositoryProvider = rankingRepositoryProvider;
  }

  /**
   * Returns a newly constructed view model every call; this class stores none.
   */
  @Override
  public RankingPlayerViewModel get() {
    return provideInstance(rankingRepositoryProvider);
  }

  public static RankingPlayerViewModel provideInstance(
      Provider<RankingRepository> rankingRepositoryProvider) {
    return new RankingPlayerViewModel(rankingRepositoryProvider.get());
  }

  public static RankingPlayerViewModel_Factory create(
      Provider<RankingRepository> rankingRepositoryProvider) {
    return new RankingPlayerViewModel_Factory(rankingRepositoryProvider);
  }

  /**
   * Direct construction path for callers that already hold a repository.
   */
  public static RankingPlayerViewModel newRankingPlayerViewModel(
      RankingRepository rankingRepository) {
    return new RankingPlayerViewModel(rankingRepository);
  }
}
