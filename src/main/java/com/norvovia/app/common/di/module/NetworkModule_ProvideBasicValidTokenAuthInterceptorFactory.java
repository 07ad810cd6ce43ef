/*
 * Builds the BasicValidTokenAuthInterceptor by taking a Context from its provider and passing it
 * to NetworkModule.provideBasicValidTokenAuthInterceptor. This factory's output type matches the
 * Provider the OkHttpClient factory takes for its third dependency, so each client built through
 * that path receives an interceptor obtained this way. Each get() repeats the Context lookup and
 * the module call.
 */
package com.norvovia.app.common.di.module;

import android.content.Context;

import com.norvovia.app.data.store.remote.tool.BasicValidTokenAuthInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideBasicValidTokenAuthInterceptorFactory
    implements Factory<BasicValidTokenAuthInterceptor> {
  private final NetworkModule module;

  /**
   * Resolved on each get(), so constructing the factory never asks the graph for a Context.
   */
  private final Provider<Context> applicationContextProvider;

  public NetworkModule_ProvideBasicValidTokenAuthInterceptorFactory(NetworkModule module,
      Provider<Context> applicationContextProvider) {
    this.module = module;
    this.applicationContextProvider = applicationContextProvider;
  }

  @Override
  public BasicValidTokenAuthInterceptor get() {
    return provideInstance(module, applicationContextProvider);
  }

  public static BasicValidTokenAuthInterceptor provideInstance(NetworkModule module,
      Provider<Context> applicationContextProvider) {
    // The Context is fetched before the module runs. If that provider throws, no interceptor is
    // created.
    return proxyProvideBasicValidTokenAuthInterceptor(module, applicationContextProvider.get());
  }

  public static NetworkModule_ProvideBasicValidTokenAuthInterceptorFactory create(
      NetworkModule module, Provider<Context> applicationContextProvider) {
    return new NetworkModule_ProvideBasicValidTokenAuthInterceptorFactory(module, applicationContextProvider);
  }

  public static BasicValidTokenAuthInterceptor proxyProvideBasicValidTokenAuthInterceptor(
      NetworkModule instance, Context context) {
    // A null interceptor from the module fails here instead of later, when the HTTP client is
    // assembled.
    return Preconditions.checkNotNull(
        instance.provideBasicValidTokenAuthInterceptor(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
