/*
 * Builds MonthlyViewModel objects for Dagger from a provider of InviteRepository. The provider is
 * stored and read only when get or provideInstance runs, so every call constructs a new view
 * model. create wraps a provider in a factory, and newMonthlyViewModel takes a repository directly
 * without a provider.
 */
package com.norvovia.app.presentation.ui.invite;

import com.norvovia.app.data.store.remote.repository.invite.InviteRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MonthlyViewModel_Factory implements Factory<MonthlyViewModel> {
  private final Provider<InviteRepository> inviteRepositoryProvider;

  public MonthlyViewModel_Factory(Provider<InviteRepository> inviteRepositoryProvider) {
    this.inviteRepositoryProvider = inviteRepositoryProvider;
  }

  @Override
  public MonthlyViewModel get() {
    return provideInstance(inviteRepositoryProvider);
  }

  public static MonthlyViewModel_Factory create(
      Provider<InviteRepository> inviteRepositoryProvider) {
    return new MonthlyViewModel_Factory(inviteRepositoryProvider);
  }

  public static MonthlyViewModel provideInstance(
      Provider<InviteRepository> inviteRepositoryProvider) {
    // A repository is requested from the provider each time, then passed to a newly constructed
    // view model.
    return new MonthlyViewModel(inviteRepositoryProvider.get());
  }

  public static MonthlyViewModel newMonthlyViewModel(InviteRepository inviteRepository) {
    return new MonthlyViewModel(inviteRepository);
  }
}
