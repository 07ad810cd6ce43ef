/*
 * Builds ManualViewModel objects for Dagger from a provider of InviteRepository. The provider is
 * kept and consulted only when get or provideInstance runs, so each call constructs a new view
 * model. create wraps a provider in a factory, and newManualViewModel takes a repository directly
 * rather than through a provider.
 */
package com.norvovia.app.presentation.ui.invite;

import com.norvovia.app.data.store.remote.repository.invite.InviteRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ManualViewModel_Factory implements Factory<ManualViewModel> {
  private final Provider<InviteRepository> inviteRepositoryProvider;

  public ManualViewModel_Factory(Provider<InviteRepository> inviteRepositoryProvider) {
    this.inviteRepositoryProvider = inviteRepositoryProvider;
  }

  @Override
  public ManualViewModel get() {
    return provideInstance(inviteRepositoryProvider);
  }

  public static ManualViewModel_Factory create(Provider<InviteRepository> inviteRepositoryProvider) {
    return new ManualViewModel_Factory(inviteRepositoryProvider);
  }

  public static ManualViewModel provideInstance(
      Provider<InviteRepository> inviteRepositoryProvider) {
    // Reads the provider on every call, so this factory keeps no repository of its own between
    // calls.
    return new ManualViewModel(inviteRepositoryProvider.get());
  }

  public static ManualViewModel newManualViewModel(InviteRepository inviteRepository) {
    return new ManualViewModel(inviteRepository);
  }
}
