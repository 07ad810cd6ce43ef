/*
 * Supplies a ResultsRepository to the dependency graph. Each get() takes a fresh RankingService
 * from its provider and hands it to RepositoryModule.providesResultsRepository, then rejects a
 * null result. The static create, provideInstance and proxy methods give three entry points to the
 * same path: build the factory, resolve from providers, or call the module with a ready service.
 */
package com.norvovia.app.common.di.module;

import com.norvovia.app.data.store.remote.repository.results.ResultsRepository;
import com.norvovia.app.data.store.remote.service.RankingService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvidesResultsRepositoryFactory
    implements Factory<ResultsRepository> {
  private final RepositoryModule module;

  /**
   * Asked for a service on every get(), so any reuse of one RankingService depends on how this
   * provider is scoped.
   */
  private final Provider<RankingService> rankingServiceProvider;

  public RepositoryModule_ProvidesResultsRepositoryFactory(
      RepositoryModule module, Provider<RankingService> rankingServiceProvider) {
    this.module = module;
    this.rankingServiceProvider = rankingServiceProvider;
  }

  @Override
  public ResultsRepository get() {
    return provideInstance(module, rankingServiceProvider);
  }

  public static ResultsRepository provideInstance(
      RepositoryModule module, Provider<RankingService> rankingServiceProvider) {
    // The service is resolved here rather than in the constructor, so building the factory never
    // forces the service graph to be created.
    return proxyProvidesResultsRepository(module, rankingServiceProvider.get());
  }

  public static RepositoryModule_ProvidesResultsRepositoryFactory create(
      RepositoryModule module, Provider<RankingService> rankingServiceProvider) {
    return new RepositoryModule_ProvidesResultsRepositoryFactory(module, rankingServiceProvider);
  }

  public static ResultsRepository proxyProvidesResultsRepository(
      RepositoryModule instance, RankingService rankingService) {
    // Throws NullPointerException with this message if the module method returns null, so callers
    // never receive a null repository.
    return Preconditions.checkNotNull(
        instance.providesResultsRepository(rankingService),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
