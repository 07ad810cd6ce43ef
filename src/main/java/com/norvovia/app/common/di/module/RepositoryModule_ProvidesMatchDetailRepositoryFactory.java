/*
 * Supplies MatchDetailRepository by calling RepositoryModule.providesMatchDetailRepository with a
 * MatchDetailService taken from matchDetailServiceProvider. get() goes through the static
 * provideInstance, which resolves the service first and then calls
 * proxyProvidesMatchDetailRepository. That method rejects a null repository, so both the instance
 * path and the static path end in the same check. No repository is kept between calls.
 */
package com.norvovia.app.common.di.module;

import com.norvovia.app.data.store.remote.repository.matchdetail.MatchDetailRepository;
import com.norvovia.app.data.store.remote.service.MatchDetailService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvidesMatchDetailRepositoryFactory implements Factory<MatchDetailRepository> {
  private final RepositoryModule module;

  private final Provider<MatchDetailService> matchDetailServiceProvider;

  public RepositoryModule_ProvidesMatchDetailRepositoryFactory(RepositoryModule module, Provider<MatchDetailService> matchDetailServiceProvider) {
    this.module = module;
    this.matchDetailServiceProvider = matchDetailServiceProvider;
  }

  /**
   * Each call resolves the service again and asks the module for a new repository.
   */
  @Override
  public MatchDetailRepository get() {
    return provideInstance(module, matchDetailServiceProvider);
  }

  /**
   * The service is resolved before the module is called, so the module always receives a concrete
   * MatchDetailService rather than a provider.
   */
  public static MatchDetailRepository provideInstance(RepositoryModule module, Provider<MatchDetailService> matchDetailServiceProvider) {
    return proxyProvidesMatchDetailRepository(module, matchDetailServiceProvider.get());
  }

  public static RepositoryModule_ProvidesMatchDetailRepositoryFactory create(RepositoryModule module, Provider<MatchDetailService> matchDetailServiceProvider) {
    return new RepositoryModule_ProvidesMatchDetailRepositoryFactory(module, matchDetailServiceProvider);
  }

  /**
   * checkNotNull throws NullPointerException with this message if the module returns null.
   */
  public static MatchDetailRepository proxyProvidesMatchDetailRepository(RepositoryModule instance, MatchDetailService matchDetailService) {
    return Preconditions.checkNotNull(
        instance.providesMatchDetailRepository(matchDetailService), "Cannot return null from a non-@Nullable @Provides method");
  }
}
