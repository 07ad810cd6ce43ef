/*
 * Creates MatchDetailInfoViewModel objects for a Dagger graph from a MatchDetailRepository. get()
 * forwards the stored Provider to the static provideInstance, which resolves a repository and
 * passes it to the constructor on every call. create wraps a provider in a new factory, and
 * newMatchDetailInfoViewModel builds the view model from a repository the caller already has.
 */
package com.norvovia.app.presentation.ui.matchdetail;

import com.norvovia.app.data.store.remote.repository.matchdetail.MatchDetailRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MatchDetailInfoViewModel_Factory implements Factory<MatchDetailInfoViewModel> {
  private final Provider<MatchDetailRepository> matchDetailRepositoryProvider;

  public MatchDetailInfoViewModel_Factory(
      Provider<MatchDetailRepository> matchDetailRepositoryProvider) {
    this.matchDetailRepositoryProvider = matchDetailRepositoryProvider;
  }

  @Override
  public MatchDetailInfoViewModel get() {
    return provideInstance(matchDetailRepositoryProvider);
  }

  public static MatchDetailInfoViewModel provideInstance(
      Provider<MatchDetailRepository> matchDetailRepositoryProvider) {
    // Calls the provider on each request, so a new view model is returned every time even if the
    // repository is shared.
    return new MatchDetailInfoViewModel(matchDetailRepositoryProvider.get());
  }

  public static MatchDetailInfoViewModel_Factory create(
      Provider<MatchDetailRepository> matchDetailRepositoryProvider) {
    return new MatchDetailInfoViewModel_Factory(matchDetailRepositoryProvider);
  }

  public static MatchDetailInfoViewModel newMatchDetailInfoViewModel(
      MatchDetailRepository matchDetailRepository) {
    // No provider lookup happens here.
    return new MatchDetailInfoViewModel(matchDetailRepository);
  }
}
