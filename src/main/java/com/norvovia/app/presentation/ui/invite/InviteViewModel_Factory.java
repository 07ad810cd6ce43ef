/*
 * Builds InviteViewModel objects for Dagger from a provider of InviteRepository. The provider is
 * stored and read only when get or provideInstance runs, so every call constructs a new view
 * model. create wraps a provider in a factory, and newInviteViewModel takes a repository directly,
 * bypassing the provider.
 */
package com.norvovia.app.presentation.ui.invite;

import com.norvovia.app.data.store.remote.repository.invite.InviteRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InviteViewModel_Factory implements Factory<InviteViewModel> {
  private final Provider<InviteRepository> inviteRepositoryProvider;

  public InviteViewModel_Factory(Provider<InviteRepository> inviteRepositoryProvider) {
    this.inviteRepositoryProvider = inviteRepositoryProvider;
  }

  @Override
  public InviteViewModel get() {
    return provideInstance(inviteRepositoryProvider);
  }

  public static InviteViewModel_Factory create(Provider<InviteRepository> inviteRepositoryProvider) {
    return new InviteViewModel_Factory(inviteRepositoryProvider);
  }

  public static InviteViewModel provideInstance(
      Provider<InviteRepository> inviteRepositoryProvider) {
    // The repository is fetched from the provider at call time, not cached by this factory.
    return new InviteViewModel(inviteRepositoryProvider.get());
  }

  public static InviteViewModel newInviteViewModel(InviteRepository inviteRepository) {
    return new InviteViewModel(inviteRepository);
  }
}
