/*
 * Supplies an OkHttp HttpLoggingInterceptor by calling
 * NetworkModule.providesHttpLoggingInterceptor$app_release, with no dependencies. The result has
 * the type the OkHttpClient factory takes as its second dependency. Every get() calls the module
 * again, and this class holds no instance.
 */
package com.norvovia.app.common.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.logging.HttpLoggingInterceptor;

public final class NetworkModule_ProvidesHttpLoggingInterceptor$app_releaseFactory
    implements Factory<HttpLoggingInterceptor> {
  private final NetworkModule module;

  public NetworkModule_ProvidesHttpLoggingInterceptor$app_releaseFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public HttpLoggingInterceptor get() {
    return provideInstance(module);
  }

  public static HttpLoggingInterceptor provideInstance(NetworkModule module) {
    return proxyProvidesHttpLoggingInterceptor$app_release(module);
  }

  public static NetworkModule_ProvidesHttpLoggingInterceptor$app_releaseFactory create(
      NetworkModule module) {
    return new NetworkModule_ProvidesHttpLoggingInterceptor$app_releaseFactory(module);
  }

  public static HttpLoggingInterceptor proxyProvidesHttpLoggingInterceptor$app_release(
      NetworkModule instance) {
    // A null interceptor from the module causes a NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.providesHttpLoggingInterceptor$app_release(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
