/*
 * Supplies MatchDetailRepository objects through Dagger's Factory interface, turning a stored
 * MatchDetailService provider into a new repository on each get().
 */
package com.norvovia.app.data.store.remote.repository.matchdetail;

import com.norvovia.app.data.store.remote.service.MatchDetailService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MatchDetailRepository_Factory implements Factory<MatchDetailRepository> {
  private final Provider<MatchDetailService> matchDetailServiceProvider;

  public MatchDetailRepository_Factory(Provider<MatchDetailService> matchDetailServiceProvider) {
    this.matchDetailServiceProvider = matchDetailServiceProvider;
  }

  @Override
  public MatchDetailRepository get() {
    // Delegates to the static provideInstance so both paths build the repository the same way.
    return provideInstance(matchDetailServiceProvider);
  }

  public static MatchDetailRepository_Factory create(
      Provider<MatchDetailService> matchDetailServiceProvider) {
    return new MatchDetailRepository_Factory(matchDetailServiceProvider);
  }

  public static MatchDetailRepository newMatchDetailRepository(
      MatchDetailService matchDetailService) {
    return new MatchDetailRepository(matchDetailService);
  }

  /**
   * Resolves the service at call time rather than when the factory is constructed.
   */
  public static MatchDetailRepository provideInstance(
      Provider<MatchDetailService> matchDetailServiceProvider) {
    return new MatchDetailRepository(matchDetailServiceProvider.get());
  }
}
