/*
 * Creates OrganizerRatingViewModel objects for a Dagger graph, each taking a
 * MatchDetailRepository. get() forwards the stored Provider to the static provideInstance, which
 * resolves a repository and constructs a new view model on every call. create wraps a provider in
 * a factory, and newOrganizerRatingViewModel builds the view model from a repository already in
 * hand.
 */
package com.norvovia.app.presentation.ui.matchdetail;

import com.norvovia.app.data.store.remote.repository.matchdetail.MatchDetailRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OrganizerRatingViewModel_Factory implements Factory<OrganizerRatingViewModel> {
  private final Provider<MatchDetailRepository> matchDetailRepositoryProvider;

  public OrganizerRatingViewModel_Factory(
      Provider<MatchDetailRepository> matchDetailRepositoryProvider) {
    this.matchDetailRepositoryProvider = matchDetailRepositoryProvider;
  }

  @Override
  public OrganizerRatingViewModel get() {
    return provideInstance(matchDetailRepositoryProvider);
  }

  public static OrganizerRatingViewModel provideInstance(
      Provider<MatchDetailRepository> matchDetailRepositoryProvider) {
    // The provider is asked at this point, so a repository is obtained per view model rather than
    // once per factory.
    return new OrganizerRatingViewModel(matchDetailRepositoryProvider.get());
  }

  public static OrganizerRatingViewModel_Factory create(
      Provider<MatchDetailRepository> matchDetailRepositoryProvider) {
    return new OrganizerRatingViewModel_Factory(matchDetailRepositoryProvider);
  }

  public static OrganizerRatingViewModel newOrganizerRatingViewModel(
      MatchDetailRepository matchDetailRepository) {
    // Uses the given repository without going through a provider.
    return new OrganizerRatingViewModel(matchDetailRepository);
  }
}
