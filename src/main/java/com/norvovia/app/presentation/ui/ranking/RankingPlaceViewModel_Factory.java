/*
 * Builds RankingPlaceViewModel objects for Dagger's Factory contract, with a RankingRepository as
 * the sole constructor argument. get() delegates to the static provideInstance, which reads the
 * repository provider when called and passes the result to the constructor.
 * newRankingPlaceViewModel takes a repository directly instead of a provider.
 */
package com.norvovia.app.presentation.ui.ranking;

import com.norvovia.app.data.store.remote.repository.ranking.RankingRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RankingPlaceViewModel_Factory implements Factory<RankingPlaceViewModel> {
  private final Provider<RankingRepository> rankingRepositoryProvider;

  public RankingPlaceViewModel_Factory(Provider<RankingRepository> rankingRepositoryProvider) {
    this.rankingRepositoryProvider = rankingRepositoryProvider;
  }

  /**
   * Constructs a new view model on each call; no instance is kept here.
   */
  @Override
  public RankingPlaceViewModel get() {
    return provideInstance(rankingRepositoryProvider);
  }

  public static RankingPlaceViewModel provideInstance(
      Provider<RankingRepository> rankingRepositoryProvider) {
    return new RankingPlaceViewModel(rankingRepositoryProvider.get());
  }

  public static RankingPlaceViewModel_Factory create(
      Provider<RankingRepository> rankingRepositoryProvider) {
    return new RankingPlaceViewModel_Factory(rankingRepositoryProvider);
  }

  /**
   * Direct construction path for callers that already hold a repository.
   */
  public static RankingPlaceViewModel newRankingPlaceViewModel(
      RankingRepository rankingRepository) {
    return new RankingPlaceViewModel(rankingRepository);
  }
}
