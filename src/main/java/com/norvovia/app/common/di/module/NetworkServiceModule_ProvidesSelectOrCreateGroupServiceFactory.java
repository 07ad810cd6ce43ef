/*
 * Supplies SelectOrCreateGroupService from
 * NetworkServiceModule.providesSelectOrCreateGroupService, using a Retrofit fetched from
 * retrofitProvider. The instance get() forwards its stored module and provider to the static
 * provideInstance, which gets the Retrofit and calls proxyProvidesSelectOrCreateGroupService. That
 * last step calls the module and rejects a null service, so every path ends in the same check.
 */
package com.norvovia.app.common.di.module;

import com.norvovia.app.data.store.remote.service.SelectOrCreateGroupService;
import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkServiceModule_ProvidesSelectOrCreateGroupServiceFactory implements Factory<SelectOrCreateGroupService> {
  private final NetworkServiceModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkServiceModule_ProvidesSelectOrCreateGroupServiceFactory(NetworkServiceModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public SelectOrCreateGroupService get() {
    return provideInstance(module, retrofitProvider);
  }

  /**
   * retrofitProvider.get() runs before the module method, so a failure inside the provider
   * surfaces here before any service is built.
   */
  public static SelectOrCreateGroupService provideInstance(NetworkServiceModule module, Provider<Retrofit> retrofitProvider) {
    return proxyProvidesSelectOrCreateGroupService(module, retrofitProvider.get());
  }

  public static NetworkServiceModule_ProvidesSelectOrCreateGroupServiceFactory create(NetworkServiceModule module, Provider<Retrofit> retrofitProvider) {
    return new NetworkServiceModule_ProvidesSelectOrCreateGroupServiceFactory(module, retrofitProvider);
  }

  /**
   * checkNotNull throws NullPointerException with this message when the module returns null.
   */
  public static SelectOrCreateGroupService proxyProvidesSelectOrCreateGroupService(NetworkServiceModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(
        instance.providesSelectOrCreateGroupService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
