/*
 * Builds a GPSTracker from a Context taken from its provider and passed to
 * GPSModule.provideGPSTracker. Each get() resolves the Context again and calls the module again.
 * Nothing is cached here, so repeated calls can yield separate trackers unless the module or an
 * outer wrapper reuses one.
 */
package com.norvovia.app.common.di.module;

import android.content.Context;

import com.norvovia.app.common.tools.GPSTracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class GPSModule_ProvideGPSTrackerFactory
    implements Factory<GPSTracker> {
  private final GPSModule module;

  /**
   * Only touched inside provideInstance, so the Context is resolved when a tracker is requested,
   * not when the factory is built.
   */
  private final Provider<Context> applicationContextProvider;

  public GPSModule_ProvideGPSTrackerFactory(GPSModule module,
      Provider<Context> applicationContextProvider) {
    this.module = module;
    this.applicationContextProvider = applicationContextProvider;
  }

  @Override
  public GPSTracker get() {
    return provideInstance(module, applicationContextProvider);
  }

  public static GPSTracker provideInstance(GPSModule module,
      Provider<Context> applicationContextProvider) {
    // The Context is obtained first and is then handed unchanged to the module.
    return proxyProvideGPSTracker(module, applicationContextProvider.get());
  }

  public static GPSModule_ProvideGPSTrackerFactory create(GPSModule module,
      Provider<Context> applicationContextProvider) {
    return new GPSModule_ProvideGPSTrackerFactory(module, applicationContextProvider);
  }

  public static GPSTracker proxyProvideGPSTracker(GPSModule instance, Context context) {
    // A null tracker from the module causes a NullPointerException here.
    return Preconditions.checkNotNull(
        instance.provideGPSTracker(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
