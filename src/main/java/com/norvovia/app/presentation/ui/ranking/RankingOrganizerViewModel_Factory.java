/*
 * Builds RankingOrganizerViewModel objects for Dagger's Factory contract, with a RankingRepository
 * as the only constructor argument. get() delegates to the static provideInstance, which reads the
 * repository provider at that moment and passes the result to the constructor.
 * newRankingOrganizerViewModel skips the provider and takes a repository directly.
 */
package com.norvovia.app.presentation.ui.ranking;

import com.norvovia.app.data.store.remote.repository.ranking.RankingRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RankingOrganizerViewModel_Factory implements Factory<RankingOrganizerViewModel> {
  private final Provider<RankingRepository> rankingRepositoryProvider;

  public RankingOrganizerViewModel_Factory(
      Provider<RankingRepository> rankingRepositoryProvider) {
    this.rankingRepositoryProvider = rankingRepositoryProvider;
  }

  /**
   * Nothing in this class caches the result; each call constructs a new view model.
   */
  @Override
  public RankingOrganizerViewModel get() {
    return provideInstance(rankingRepositoryProvider);
  }

  public static RankingOrganizerViewModel provideInstance(
      Provider<RankingRepository> rankingRepositoryProvider) {
    return new RankingOrganizerViewModel(rankingRepositoryProvider.get());
  }

  public static RankingOrganizerViewModel_Factory create(
      Provider<RankingRepository> rankingRepositoryProvider) {
    return new RankingOrganizerViewModel_Factory(rankingRepositoryProvider);
  }

  /**
   * Direct construction path for callers that already hold a repository.
   */
  public static RankingOrganizerViewModel newRankingOrganizerViewModel(
      RankingRepository rankingRepository) {
    return new RankingOrganizerViewModel(rankingRepository);
  }
}
