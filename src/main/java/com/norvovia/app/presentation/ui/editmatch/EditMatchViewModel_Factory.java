/*
 * Builds EditMatchViewModel objects for Dagger from a provider of MatchDetailRepository. The
 * provider is stored and read only when get or provideInstance runs, so each call yields a new
 * view model. create wraps a provider in a factory, and newEditMatchViewModel bypasses providers
 * entirely by taking a repository directly.
 */
package com.norvovia.app.presentation.ui.editmatch;

import com.norvovia.app.data.store.remote.repository.matchdetail.MatchDetailRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EditMatchViewModel_Factory implements Factory<EditMatchViewModel> {
  private final Provider<MatchDetailRepository> matchDetailRepositoryProvider;

  public EditMatchViewModel_Factory(Provider<MatchDetailRepository> matchDetailRepositoryProvider) {
    this.matchDetailRepositoryProvider = matchDetailRepositoryProvider;
  }

  @Override
  public EditMatchViewModel get() {
    // Delegates to the static helper so the instance and static paths build the view model the
    // same way.
    return provideInstance(matchDetailRepositoryProvider);
  }

  public static EditMatchViewModel_Factory create(
      Provider<MatchDetailRepository> matchDetailRepositoryProvider) {
    return new EditMatchViewModel_Factory(matchDetailRepositoryProvider);
  }

  public static EditMatchViewModel provideInstance(
      Provider<MatchDetailRepository> matchDetailRepositoryProvider) {
    // Asks the provider for a repository on each call rather than reusing one from a previous
    // call.
    return new EditMatchViewModel(matchDetailRepositoryProvider.get());
  }

  public static EditMatchViewModel newEditMatchViewModel(
      MatchDetailRepository matchDetailRepository) {
    return new EditMatchViewModel(matchDetailRepository);
  }
}
