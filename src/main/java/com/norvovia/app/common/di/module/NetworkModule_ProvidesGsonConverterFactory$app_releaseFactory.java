/*
 * Wraps a Gson into a Retrofit GsonConverterFactory by fetching the Gson from its provider and
 * passing it to NetworkModule.providesGsonConverterFactory$app_release. The result has the type
 * the Retrofit factory takes for its first dependency. Each get() resolves Gson again and calls
 * the module again, with nothing cached here.
 */
package com.norvovia.app.common.di.module;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.converter.gson.GsonConverterFactory;

public final class NetworkModule_ProvidesGsonConverterFactory$app_releaseFactory
    implements Factory<GsonConverterFactory> {
  private final NetworkModule module;

  /**
   * Resolved only inside provideInstance, so the Gson binding is not touched until a converter
   * factory is requested.
   */
  private final Provider<Gson> gsonProvider;

  public NetworkModule_ProvidesGsonConverterFactory$app_releaseFactory(NetworkModule module,
      Provider<Gson> gsonProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public GsonConverterFactory get() {
    return provideInstance(module, gsonProvider);
  }

  public static GsonConverterFactory provideInstance(NetworkModule module,
      Provider<Gson> gsonProvider) {
    // Gson is obtained first, so a failing Gson provider prevents the module call.
    return proxyProvidesGsonConverterFactory$app_release(module, gsonProvider.get());
  }

  public static NetworkModule_ProvidesGsonConverterFactory$app_releaseFactory create(
      NetworkModule module, Provider<Gson> gsonProvider) {
    return new NetworkModule_ProvidesGsonConverterFactory$app_releaseFactory(module, gsonProvider);
  }

  public static GsonConverterFactory proxyProvidesGsonConverterFactory$app_release(
      NetworkModule instance, Gson gson) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNull(
        instance.providesGsonConverterFactory$app_release(gson),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
