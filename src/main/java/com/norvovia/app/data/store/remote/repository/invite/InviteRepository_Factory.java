/*
 * Supplies InviteRepository objects through Dagger's Factory interface. get() pulls an
 * InviteService from the stored provider and passes it to a new repository, once per call, with no
 * instance kept here.
 */
package com.norvovia.app.data.store.remote.repository.invite;

import com.norvovia.app.data.store.remote.service.InviteService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InviteRepository_Factory implements Factory<InviteRepository> {
  private final Provider<InviteService> inviteServiceProvider;

  public InviteRepository_Factory(Provider<InviteService> inviteServiceProvider) {
    this.inviteServiceProvider = inviteServiceProvider;
  }

  @Override
  public InviteRepository get() {
    return provideInstance(inviteServiceProvider);
  }

  public static InviteRepository_Factory create(Provider<InviteService> inviteServiceProvider) {
    return new InviteRepository_Factory(inviteServiceProvider);
  }

  /**
   * Same construction without a provider, for callers that already hold the service.
   */
  public static InviteRepository newInviteRepository(InviteService inviteService) {
    return new InviteRepository(inviteService);
  }

  public static InviteRepository provideInstance(Provider<InviteService> inviteServiceProvider) {
    return new InviteRepository(inviteServiceProvider.get());
  }
}
