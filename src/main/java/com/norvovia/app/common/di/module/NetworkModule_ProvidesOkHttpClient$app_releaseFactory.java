/*
 * Assembles the OkHttpClient from three providers: the Cache, the HttpLoggingInterceptor and the
 * BasicValidTokenAuthInterceptor, all produced by the sibling NetworkModule factories in this
 * package. Nothing is resolved at construction. Each get() pulls all three dependencies and then
 * calls NetworkModule.providesOkHttpClient$app_release with them. The client then feeds the
 * Retrofit factory, which in turn feeds service factories such as the one for CreateMatchService.
 */
package com.norvovia.app.common.di.module;

import com.norvovia.app.data.store.remote.tool.BasicValidTokenAuthInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class NetworkModule_ProvidesOkHttpClient$app_releaseFactory
    implements Factory<OkHttpClient> {
  private final NetworkModule module;

  /**
   * All three providers are held unresolved. Their get() runs once per client request, and each
   * provider's own scoping decides whether the parts are shared.
   */
  private final Provider<Cache> cacheProvider;

  private final Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider;

  private final Provider<BasicValidTokenAuthInterceptor> basicValidTokenAuthInterceptorProvider;

  public NetworkModule_ProvidesOkHttpClient$app_releaseFactory(NetworkModule module,
      Provider<Cache> cacheProvider,
      Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider,
      Provider<BasicValidTokenAuthInterceptor> basicValidTokenAuthInterceptorProvider) {
    this.module = module;
    this.cacheProvider = cacheProvider;
    this.httpLoggingInterceptorProvider = httpLoggingInterceptorProvider;
    this.basicValidTokenAuthInterceptorProvider = basicValidTokenAuthInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideInstance(module, cacheProvider, httpLoggingInterceptorProvider,
        basicValidTokenAuthInterceptorProvider);
  }

  public static OkHttpClient provideInstance(NetworkModule module, Provider<Cache> cacheProvider,
      Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider,
      Provider<BasicValidTokenAuthInterceptor> basicValidTokenAuthInterceptorProvider) {
    // Java evaluates the arguments left to right: cache first, then the logging interceptor, then
    // the auth interceptor. So if an earlier provider throws, the later ones are never asked and
    // no client is built.
    return proxyProvidesOkHttpClient$app_release(module, cacheProvider.get(),
        httpLoggingInterceptorProvider.get(), basicValidTokenAuthInterceptorProvider.get());
  }

  public static NetworkModule_ProvidesOkHttpClient$app_releaseFactory create(NetworkModule module,
      Provider<Cache> cacheProvider,
      Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider,
      Provider<BasicValidTokenAuthInterceptor> basicValidTokenAuthInterceptorProvider) {
    return new NetworkModule_ProvidesOkHttpClient$app_releaseFactory(module, cacheProvider, httpLoggingInterceptorProvider, basicValidTokenAuthInterceptorProvider);
  }

  public static OkHttpClient proxyProvidesOkHttpClient$app_release(NetworkModule instance,
      Cache cache, HttpLoggingInterceptor httpLoggingInterceptor,
      BasicValidTokenAuthInterceptor basicValidTokenAuthInterceptor) {
    // A null client from the module fails here with NullPointerException.
    return Preconditions.checkNotNull(
        instance.providesOkHttpClient$app_release(cache, httpLoggingInterceptor, basicValidTokenAuthInterceptor),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
