/*
 * Produces the CreateMatchService by taking a Retrofit from its provider and passing it to
 * NetworkServiceModule.providesCreateMatchService. This is the end of the network chain shown
 * here. One get() on this factory can, through the Retrofit factory's providers, resolve the
 * converter, HTTP client, cache, interceptors and call adapter before the service itself is built.
 */
package com.norvovia.app.common.di.module;

import com.norvovia.app.data.store.remote.service.CreateMatchService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkServiceModule_ProvidesCreateMatchServiceFactory
    implements Factory<CreateMatchService> {
  private final NetworkServiceModule module;

  /**
   * Resolved only on get(), so building this factory does not construct Retrofit or its HTTP
   * client.
   */
  private final Provider<Retrofit> retrofitProvider;

  public NetworkServiceModule_ProvidesCreateMatchServiceFactory(NetworkServiceModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public CreateMatchService get() {
    return provideInstance(module, retrofitProvider);
  }

  public static CreateMatchService provideInstance(NetworkServiceModule module,
      Provider<Retrofit> retrofitProvider) {
    // Retrofit is resolved first. Any failure deeper in the client chain surfaces here, and then
    // the module is not called.
    return proxyProvidesCreateMatchService(module, retrofitProvider.get());
  }

  public static NetworkServiceModule_ProvidesCreateMatchServiceFactory create(
      NetworkServiceModule module, Provider<Retrofit> retrofitProvider) {
    return new NetworkServiceModule_ProvidesCreateMatchServiceFactory(module, retrofitProvider);
  }

  public static CreateMatchService proxyProvidesCreateMatchService(NetworkServiceModule instance,
      Retrofit retrofit) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNull(
        instance.providesCreateMatchService(retrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
