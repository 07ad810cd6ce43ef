/*
 * Builds the Retrofit instance from four providers: the GsonConverterFactory, the OkHttpClient,
 * the RxJava2CallAdapterFactory and a String base URL. Each get() resolves them all and passes
 * them to NetworkModule.providesRetrofit$app_release. This factory sits above the converter,
 * client and adapter factories in this package and below the service factories that take a
 * Provider of Retrofit. Requesting a Retrofit through this path therefore triggers the client
 * chain, including the cache and interceptors.
 */
package com.norvovia.app.common.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class NetworkModule_ProvidesRetrofit$app_releaseFactory
    implements Factory<Retrofit> {
  private final NetworkModule module;

  private final Provider<GsonConverterFactory> gsonConverterFactoryProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<RxJava2CallAdapterFactory> rxJava2CallAdapterFactoryProvider;

  /**
   * The base URL is bound as a plain String, and its value comes from whatever binding the graph
   * holds for that type. This factory passes it through unchanged.
   */
  private final Provider<String> baseUrlProvider;

  public NetworkModule_ProvidesRetrofit$app_releaseFactory(NetworkModule module,
      Provider<GsonConverterFactory> gsonConverterFactoryProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<RxJava2CallAdapterFactory> rxJava2CallAdapterFactoryProvider,
      Provider<String> baseUrlProvider) {
    this.module = module;
    this.gsonConverterFactoryProvider = gsonConverterFactoryProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.rxJava2CallAdapterFactoryProvider = rxJava2CallAdapterFactoryProvider;
    this.baseUrlProvider = baseUrlProvider;
  }

  @Override
  public Retrofit get() {
    return provideInstance(module, gsonConverterFactoryProvider, okHttpClientProvider,
        rxJava2CallAdapterFactoryProvider, baseUrlProvider);
  }

  public static Retrofit provideInstance(NetworkModule module,
      Provider<GsonConverterFactory> gsonConverterFactoryProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<RxJava2CallAdapterFactory> rxJava2CallAdapterFactoryProvider,
      Provider<String> baseUrlProvider) {
    // The arguments resolve left to right: converter factory, client, call adapter factory, then
    // base URL. A failure in any one stops the later lookups and skips the module call.
    return proxyProvidesRetrofit$app_release(module, gsonConverterFactoryProvider.get(),
        okHttpClientProvider.get(), rxJava2CallAdapterFactoryProvider.get(), baseUrlProvider.get());
  }

  public static NetworkModule_ProvidesRetrofit$app_releaseFactory create(NetworkModule module,
      Provider<GsonConverterFactory> gsonConverterFactoryProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<RxJava2CallAdapterFactory> rxJava2CallAdapterFactoryProvider,
      Provider<String> baseUrlProvider) {
    return new NetworkModule_ProvidesRetrofit$app_releaseFactory(module, gsonConverterFactoryProvider, okHttpClientProvider, rxJava2CallAdapterFactoryProvider, baseUrlProvider);
  }

  public static Retrofit proxyProvidesRetrofit$app_release(NetworkModule instance,
      GsonConverterFactory gsonConverterFactory, OkHttpClient okHttpClient,
      RxJava2CallAdapterFactory rxJava2CallAdapterFactory, String baseUrl) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNull(
        instance.providesRetrofit$app_release(gsonConverterFactory, okHttpClient, rxJava2CallAdapterFactory, baseUrl),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
