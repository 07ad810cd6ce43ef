/*
 * Supplies InviteService by calling NetworkServiceModule.providesInviteService with a Retrofit
 * taken from a provider. get() delegates to the static provideInstance, which fetches the Retrofit
 * and hands it to proxyProvidesInviteService, where a null result is rejected. The static methods
 * let callers skip building a factory object.
 */
package com.norvovia.app.common.di.module;

import com.norvovia.app.data.store.remote.service.InviteService;
import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkServiceModule_ProvidesInviteServiceFactory implements Factory<InviteService> {
  private final NetworkServiceModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkServiceModule_ProvidesInviteServiceFactory(NetworkServiceModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  /**
   * Nothing is cached here, so each call fetches Retrofit again and invokes the module method
   * again.
   */
  @Override
  public InviteService get() {
    return provideInstance(module, retrofitProvider);
  }

  public static InviteService provideInstance(NetworkServiceModule module, Provider<Retrofit> retrofitProvider) {
    return proxyProvidesInviteService(module, retrofitProvider.get());
  }

  public static NetworkServiceModule_ProvidesInviteServiceFactory create(NetworkServiceModule module, Provider<Retrofit> retrofitProvider) {
    return new NetworkServiceModule_ProvidesInviteServiceFactory(module, retrofitProvider);
  }

  /**
   * checkNotNull throws NullPointerException with the given message if the module method returns
   * null, so callers never receive a null service.
   */
  public static InviteService proxyProvidesInviteService(NetworkServiceModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(
        instance.providesInviteService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
