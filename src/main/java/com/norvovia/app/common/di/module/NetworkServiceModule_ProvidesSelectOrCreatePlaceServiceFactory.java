/*
 * Supplies SelectOrCreatePlaceService from
 * NetworkServiceModule.providesSelectOrCreatePlaceService, using a Retrofit fetched from
 * retrofitProvider. The instance get() forwards its stored module and provider to the static
 * provideInstance, which gets the Retrofit and calls proxyProvidesSelectOrCreatePlaceService. That
 * last step calls the module and rejects a null service, so every path ends in the same check.
 */
package com.norvovia.app.common.di.module;

import com.norvovia.app.data.store.remote.service.SelectOrCreatePlaceService;
import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkServiceModule_ProvidesSelectOrCreatePlaceServiceFactory implements Factory<SelectOrCreatePlaceService> {
  private final NetworkServiceModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkServiceModule_ProvidesSelectOrCreatePlaceServiceFactory(NetworkServiceModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  /**
   * Nothing is kept between calls, so each get() fetches Retrofit and calls the module anew.
   */
  @Override
  public SelectOrCreatePlaceService get() {
    return provideInstance(module, retrofitProvider);
  }

  public static SelectOrCreatePlaceService provideInstance(NetworkServiceModule module, Provider<Retrofit> retrofitProvider) {
    return proxyProvidesSelectOrCreatePlaceService(module, retrofitProvider.get());
  }

  public static NetworkServiceModule_ProvidesSelectOrCreatePlaceServiceFactory create(NetworkServiceModule module, Provider<Retrofit> retrofitProvider) {
    return new NetworkServiceModule_ProvidesSelectOrCreatePlaceServiceFactory(module, retrofitProvider);
  }

  /**
   * checkNotNull throws NullPointerException with this message when the module returns null.
   */
  public static SelectOrCreatePlaceService proxyProvidesSelectOrCreatePlaceService(NetworkServiceModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(
        instance.providesSelectOrCreatePlaceService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
