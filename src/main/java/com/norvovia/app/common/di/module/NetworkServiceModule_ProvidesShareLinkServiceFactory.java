/*
 * Supplies ShareLinkService by calling NetworkServiceModule.providesShareLinkService with a
 * Retrofit taken from retrofitProvider. get() runs the static provideInstance, which fetches the
 * Retrofit first and then calls proxyProvidesShareLinkService, where a null result is turned into
 * an exception. The static methods let callers reuse this path without a factory instance.
 */
package com.norvovia.app.common.di.module;

import com.norvovia.app.data.store.remote.service.ShareLinkService;
import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkServiceModule_ProvidesShareLinkServiceFactory implements Factory<ShareLinkService> {
  private final NetworkServiceModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkServiceModule_ProvidesShareLinkServiceFactory(NetworkServiceModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ShareLinkService get() {
    return provideInstance(module, retrofitProvider);
  }

  public static ShareLinkService provideInstance(NetworkServiceModule module, Provider<Retrofit> retrofitProvider) {
    return proxyProvidesShareLinkService(module, retrofitProvider.get());
  }

  /**
   * Only captures the module and provider, and no service is built until get() is called.
   */
  public static NetworkServiceModule_ProvidesShareLinkServiceFactory create(NetworkServiceModule module, Provider<Retrofit> retrofitProvider) {
    return new NetworkServiceModule_ProvidesShareLinkServiceFactory(module, retrofitProvider);
  }

  /**
   * checkNotNull throws NullPointerException with the message below if the module method yields
   * null, so callers get a non-null service or an exception.
   */
  public static ShareLinkService proxyProvidesShareLinkService(NetworkServiceModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(
        instance.providesShareLinkService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
