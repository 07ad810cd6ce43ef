/*
 * Supplies RankingRepository from RepositoryModule.providesRankingRepository, feeding it a
 * RankingService obtained from rankingServiceProvider. The instance get() hands its module and
 * provider to the static provideInstance, which resolves the service and calls
 * proxyProvidesRankingRepository. That method rejects a null repository. Nothing is cached, so the
 * module runs once per get().
 */
package com.norvovia.app.common.di.module;

import com.norvovia.app.data.store.remote.repository.ranking.RankingRepository;
import com.norvovia.app.data.store.remote.service.RankingService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvidesRankingRepositoryFactory implements Factory<RankingRepository> {
  private final RepositoryModule module;

  private final Provider<RankingService> rankingServiceProvider;

  public RepositoryModule_ProvidesRankingRepositoryFactory(RepositoryModule module, Provider<RankingService> rankingServiceProvider) {
    this.module = module;
    this.rankingServiceProvider = rankingServiceProvider;
  }

  @Override
  public RankingRepository get() {
    return provideInstance(module, rankingServiceProvider);
  }

  /**
   * The service is resolved before the module runs, so a failure in the service provider stops the
   * call before any repository is built.
   */
  public static RankingRepository provideInstance(RepositoryModule module, Provider<RankingService> rankingServiceProvider) {
    return proxyProvidesRankingRepository(module, rankingServiceProvider.get());
  }

  public static RepositoryModule_ProvidesRankingRepositoryFactory create(RepositoryModule module, Provider<RankingService> rankingServiceProvider) {
    return new RepositoryModule_ProvidesRankingRepositoryFactory(module, rankingServiceProvider);
  }

  /**
   * checkNotNull throws NullPointerException with this message rather than returning a null
   * repository.
   */
  public static RankingRepository proxyProvidesRankingRepository(RepositoryModule instance, RankingService rankingService) {
    return Preconditions.checkNotNull(
        instance.providesRankingRepository(rankingService), "Cannot return null from a non-@Nullable @Provides method");
  }
}
