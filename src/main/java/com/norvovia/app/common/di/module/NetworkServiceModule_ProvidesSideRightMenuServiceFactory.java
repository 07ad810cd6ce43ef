/*
 * Supplies SideRightMenuService by calling NetworkServiceModule.providesSideRightMenuService with
 * a Retrofit from retrofitProvider. get() hands its stored module and provider to the static
 * provideInstance, which resolves the Retrofit and calls proxyProvidesSideRightMenuService. That
 * method invokes the module and rejects a null result, so both entry points share the same null
 * check.
 */
package com.norvovia.app.common.di.module;

import com.norvovia.app.data.store.remote.service.SideRightMenuService;
import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkServiceModule_ProvidesSideRightMenuServiceFactory implements Factory<SideRightMenuService> {
  private final NetworkServiceModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkServiceModule_ProvidesSideRightMenuServiceFactory(NetworkServiceModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  /**
   * No result is cached here, so the module method runs again on every call.
   */
  @Override
  public SideRightMenuService get() {
    return provideInstance(module, retrofitProvider);
  }

  public static SideRightMenuService provideInstance(NetworkServiceModule module, Provider<Retrofit> retrofitProvider) {
    return proxyProvidesSideRightMenuService(module, retrofitProvider.get());
  }

  public static NetworkServiceModule_ProvidesSideRightMenuServiceFactory create(NetworkServiceModule module, Provider<Retrofit> retrofitProvider) {
    return new NetworkServiceModule_ProvidesSideRightMenuServiceFactory(module, retrofitProvider);
  }

  /**
   * checkNotNull throws NullPointerException with the message below when the module returns null,
   * so a null service never leaves this factory.
   */
  public static SideRightMenuService proxyProvidesSideRightMenuService(NetworkServiceModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(
        instance.providesSideRightMenuService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
