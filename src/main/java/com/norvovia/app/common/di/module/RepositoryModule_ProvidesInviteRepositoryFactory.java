/*
 * Supplies InviteRepository by calling RepositoryModule.providesInviteRepository with an
 * InviteService fetched from inviteServiceProvider. get() forwards to the static provideInstance,
 * which resolves the service and then calls proxyProvidesInviteRepository, where a null repository
 * is rejected. The service is requested only when a repository is, and nothing is cached, so each
 * get() runs the module method again.
 */
package com.norvovia.app.common.di.module;

import com.norvovia.app.data.store.remote.repository.invite.InviteRepository;
import com.norvovia.app.data.store.remote.service.InviteService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvidesInviteRepositoryFactory implements Factory<InviteRepository> {
  private final RepositoryModule module;

  private final Provider<InviteService> inviteServiceProvider;

  public RepositoryModule_ProvidesInviteRepositoryFactory(RepositoryModule module, Provider<InviteService> inviteServiceProvider) {
    this.module = module;
    this.inviteServiceProvider = inviteServiceProvider;
  }

  @Override
  public InviteRepository get() {
    return provideInstance(module, inviteServiceProvider);
  }

  public static InviteRepository provideInstance(RepositoryModule module, Provider<InviteService> inviteServiceProvider) {
    return proxyProvidesInviteRepository(module, inviteServiceProvider.get());
  }

  /**
   * Only stores the module and provider, so building the factory triggers no service lookup.
   */
  public static RepositoryModule_ProvidesInviteRepositoryFactory create(RepositoryModule module, Provider<InviteService> inviteServiceProvider) {
    return new RepositoryModule_ProvidesInviteRepositoryFactory(module, inviteServiceProvider);
  }

  /**
   * checkNotNull throws NullPointerException with the message below when the module returns null.
   */
  public static InviteRepository proxyProvidesInviteRepository(RepositoryModule instance, InviteService inviteService) {
    return Preconditions.checkNotNull(
        instance.providesInviteRepository(inviteService), "Cannot return null from a non-@Nullable @Provides method");
  }
}
