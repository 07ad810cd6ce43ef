/*
 * Builds the OkHttp Cache by taking an Application from its provider and passing it to
 * NetworkModule.providesOkHttpCache$app_release. The Cache becomes the first dependency of the
 * OkHttpClient factory. Every get() repeats the Application lookup and the module call, so any
 * sharing of one Cache must come from the module or from how this factory is wrapped.
 */
package com.norvovia.app.common.di.module;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;

public final class NetworkModule_ProvidesOkHttpCache$app_releaseFactory implements Factory<Cache> {
  private final NetworkModule module;

  /**
   * Read only on get(), so the Application binding is not touched at construction.
   */
  private final Provider<Application> applicationProvider;

  public NetworkModule_ProvidesOkHttpCache$app_releaseFactory(NetworkModule module,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Cache get() {
    return provideInstance(module, applicationProvider);
  }

  public static Cache provideInstance(NetworkModule module,
      Provider<Application> applicationProvider) {
    // The Application is resolved before the module is called. If that provider throws, no Cache
    // is built.
    return proxyProvidesOkHttpCache$app_release(module, applicationProvider.get());
  }

  public static NetworkModule_ProvidesOkHttpCache$app_releaseFactory create(NetworkModule module,
      Provider<Application> applicationProvider) {
    return new NetworkModule_ProvidesOkHttpCache$app_releaseFactory(module, applicationProvider);
  }

  public static Cache proxyProvidesOkHttpCache$app_release(NetworkModule instance,
      Application application) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNull(
        instance.providesOkHttpCache$app_release(application),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
