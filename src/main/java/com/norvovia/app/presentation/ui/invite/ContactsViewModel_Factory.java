/*
 * Builds ContactsViewModel objects for Dagger from a provider of InviteRepository. The provider is
 * kept and read only when get or provideInstance runs, so each call constructs a new view model.
 * create wraps a provider in a factory, and newContactsViewModel takes a repository directly
 * without going through a provider.
 */
package com.norvovia.app.presentation.ui.invite;

import com.norvovia.app.data.store.remote.repository.invite.InviteRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContactsViewModel_Factory implements Factory<ContactsViewModel> {
  private final Provider<InviteRepository> inviteRepositoryProvider;

  public ContactsViewModel_Factory(Provider<InviteRepository> inviteRepositoryProvider) {
    this.inviteRepositoryProvider = inviteRepositoryProvider;
  }

  @Override
  public ContactsViewModel get() {
    return provideInstance(inviteRepositoryProvider);
  }

  public static ContactsViewModel_Factory create(
      Provider<InviteRepository> inviteRepositoryProvider) {
    return new ContactsViewModel_Factory(inviteRepositoryProvider);
  }

  public static ContactsViewModel provideInstance(
      Provider<InviteRepository> inviteRepositoryProvider) {
    // Each call asks the provider for a repository and constructs a new view model from it.
    return new ContactsViewModel(inviteRepositoryProvider.get());
  }

  public static ContactsViewModel newContactsViewModel(InviteRepository inviteRepository) {
    return new ContactsViewModel(inviteRepository);
  }
}
