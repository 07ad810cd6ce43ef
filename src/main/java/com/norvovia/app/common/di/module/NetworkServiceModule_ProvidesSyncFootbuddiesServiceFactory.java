/*
 * Supplies SyncFootbuddiesService by calling NetworkServiceModule.providesSyncFootbuddiesService
 * with a Retrofit taken from retrofitProvider. get() delegates to the static provideInstance,
 * which fetches the Retrofit and passes it to proxyProvidesSyncFootbuddiesService. There the
 * module is called and a null result is rejected, so every route through this class ends in that
 * check.
 */
package com.norvovia.app.common.di.module;

import com.norvovia.app.data.store.remote.service.SyncFootbuddiesService;
import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkServiceModule_ProvidesSyncFootbuddiesServiceFactory implements Factory<SyncFootbuddiesService> {
  private final NetworkServiceModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkServiceModule_ProvidesSyncFootbuddiesServiceFactory(NetworkServiceModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public SyncFootbuddiesService get() {
    return provideInstance(module, retrofitProvider);
  }

  /**
   * The Retrofit is resolved before the module is called, so the module always receives an
   * already-built instance rather than a provider.
   */
  public static SyncFootbuddiesService provideInstance(NetworkServiceModule module, Provider<Retrofit> retrofitProvider) {
    return proxyProvidesSyncFootbuddiesService(module, retrofitProvider.get());
  }

  public static NetworkServiceModule_ProvidesSyncFootbuddiesServiceFactory create(NetworkServiceModule module, Provider<Retrofit> retrofitProvider) {
    return new NetworkServiceModule_ProvidesSyncFootbuddiesServiceFactory(module, retrofitProvider);
  }

  /**
   * checkNotNull throws NullPointerException with the message below if the module method returns
   * null, so callers never see a null service.
   */
  public static SyncFootbuddiesService proxyProvidesSyncFootbuddiesService(NetworkServiceModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(
        instance.providesSyncFootbuddiesService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
