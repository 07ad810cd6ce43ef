/*
 * Supplies MatchDetailService by passing a Retrofit obtained from retrofitProvider to
 * NetworkServiceModule.providesMatchDetailService. get() and the static provideInstance share one
 * path: fetch Retrofit, call the module through proxyProvidesMatchDetailService, then reject a
 * null result. The module instance is held for the factory's lifetime.
 */
package com.norvovia.app.common.di.module;

import com.norvovia.app.data.store.remote.service.MatchDetailService;
import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkServiceModule_ProvidesMatchDetailServiceFactory implements Factory<MatchDetailService> {
  private final NetworkServiceModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkServiceModule_ProvidesMatchDetailServiceFactory(NetworkServiceModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public MatchDetailService get() {
    return provideInstance(module, retrofitProvider);
  }

  public static MatchDetailService provideInstance(NetworkServiceModule module, Provider<Retrofit> retrofitProvider) {
    return proxyProvidesMatchDetailService(module, retrofitProvider.get());
  }

  /**
   * Only stores the module and the provider, and neither is touched until get() runs.
   */
  public static NetworkServiceModule_ProvidesMatchDetailServiceFactory create(NetworkServiceModule module, Provider<Retrofit> retrofitProvider) {
    return new NetworkServiceModule_ProvidesMatchDetailServiceFactory(module, retrofitProvider);
  }

  /**
   * checkNotNull turns a null from the module method into a NullPointerException carrying this
   * message instead of passing null on.
   */
  public static MatchDetailService proxyProvidesMatchDetailService(NetworkServiceModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(
        instance.providesMatchDetailService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
