/*
 * Builds a GPSTracker from a Context that the provider resolves on each get(). The static
 * newGPSTracker skips the provider for callers that already hold a Context.
 */
package com.norvovia.app.common.tools;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GPSTracker_Factory implements Factory<GPSTracker> {
  /**
   * Resolved at get() time rather than at construction, so the Context is bound only when a
   * tracker is requested.
   */
  private final Provider<Context> applicationContextProvider;

  public GPSTracker_Factory(Provider<Context> applicationContextProvider) {
    this.applicationContextProvider = applicationContextProvider;
  }

  @Override
  public GPSTracker get() {
    return provideInstance(applicationContextProvider);
  }

  public static GPSTracker provideInstance(
      Provider<Context> applicationContextProvider) {
    // A new GPSTracker per call; each instance receives the Context current at that moment.
    return new GPSTracker(applicationContextProvider.get());
  }

  public static GPSTracker_Factory create(Provider<Context> applicationContextProvider) {
    return new GPSTracker_Factory(applicationContextProvider);
  }

  public static GPSTracker newGPSTracker(Context applicationContext) {
    return new GPSTracker(applicationContext);
  }
}
