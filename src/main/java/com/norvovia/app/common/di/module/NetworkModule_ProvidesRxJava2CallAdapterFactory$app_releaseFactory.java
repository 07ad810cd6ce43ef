/*
 * Supplies the RxJava2CallAdapterFactory that the Retrofit factory takes as its third dependency,
 * by calling NetworkModule.providesRxJava2CallAdapterFactory$app_release with no inputs. Each
 * get() calls the module again, and nothing is kept in this class.
 */
package com.norvovia.app.common.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public final class NetworkModule_ProvidesRxJava2CallAdapterFactory$app_releaseFactory
    implements Factory<RxJava2CallAdapterFactory> {
  private final NetworkModule module;

  public NetworkModule_ProvidesRxJava2CallAdapterFactory$app_releaseFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public RxJava2CallAdapterFactory get() {
    return provideInstance(module);
  }

  public static RxJava2CallAdapterFactory provideInstance(NetworkModule module) {
    return proxyProvidesRxJava2CallAdapterFactory$app_release(module);
  }

  public static NetworkModule_ProvidesRxJava2CallAdapterFactory$app_releaseFactory create(
      NetworkModule module) {
    return new NetworkModule_ProvidesRxJava2CallAdapterFactory$app_releaseFactory(module);
  }

  public static RxJava2CallAdapterFactory proxyProvidesRxJava2CallAdapterFactory$app_release(
      NetworkModule instance) {
    // A null adapter factory from the module fails here rather than when Retrofit is assembled.
    return Preconditions.checkNotNull(
        instance.providesRxJava2CallAdapterFactory$app_release(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
