/*
 * Supplies RankingService by handing a Retrofit from retrofitProvider to
 * NetworkServiceModule.providesRankingService. get() goes through the static provideInstance,
 * which fetches the Retrofit and calls proxyProvidesRankingService, and that method refuses a null
 * result. The static entry points let a caller build the service without a factory object.
 */
package com.norvovia.app.common.di.module;

import com.norvovia.app.data.store.remote.service.RankingService;
import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkServiceModule_ProvidesRankingServiceFactory implements Factory<RankingService> {
  private final NetworkServiceModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkServiceModule_ProvidesRankingServiceFactory(NetworkServiceModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  /**
   * Each call repeats the whole chain with no caching here, so the module method runs once per
   * get().
   */
  @Override
  public RankingService get() {
    return provideInstance(module, retrofitProvider);
  }

  public static RankingService provideInstance(NetworkServiceModule module, Provider<Retrofit> retrofitProvider) {
    return proxyProvidesRankingService(module, retrofitProvider.get());
  }

  public static NetworkServiceModule_ProvidesRankingServiceFactory create(NetworkServiceModule module, Provider<Retrofit> retrofitProvider) {
    return new NetworkServiceModule_ProvidesRankingServiceFactory(module, retrofitProvider);
  }

  /**
   * If providesRankingService returns null, checkNotNull throws NullPointerException with the
   * message below, so no null reaches the caller.
   */
  public static RankingService proxyProvidesRankingService(NetworkServiceModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(
        instance.providesRankingService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
