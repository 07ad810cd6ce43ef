/*
 * Fills an activity's injectable fields through Dagger's MembersInjector contract. The providers
 * captured by create or the constructor are read only inside injectMembers. The two fragment
 * dispatchers go to DaggerAppCompatActivity_MembersInjector for the fields inherited from the base
 * activity. The GPSTracker is then written straight into the activity's own gpsTracker field
 * through the static injectGpsTracker. That helper is public, so a caller holding a ready tracker
 * can set the field without going through the providers.
 */
package com.norvovia.app.presentation.ui.navcentral;

import android.support.v4.app.Fragment;

import com.norvovia.app.common.tools.GPSTracker;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;

import javax.inject.Provider;

public final class FilterLocationActivity_MembersInjector
    implements MembersInjector<FilterLocationActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider;

  private final Provider<DispatchingAndroidInjector<android.app.Fragment>>
      frameworkFragmentInjectorProvider;

  /**
   * Supplies the tracker that injectMembers assigns after the inherited fragment injectors.
   */
  private final Provider<GPSTracker> gpsTrackerProvider;

  public FilterLocationActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider,
      Provider<GPSTracker> gpsTrackerProvider) {
    this.supportFragmentInjectorProvider = supportFragmentInjectorProvider;
    this.frameworkFragmentInjectorProvider = frameworkFragmentInjectorProvider;
    this.gpsTrackerProvider = gpsTrackerProvider;
  }

  public static MembersInjector<FilterLocationActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider,
      Provider<GPSTracker> gpsTrackerProvider) {
    return new FilterLocationActivity_MembersInjector(
        supportFragmentInjectorProvider, frameworkFragmentInjectorProvider, gpsTrackerProvider);
  }

  /**
   * The inherited fragment injectors are set before gpsTracker. Each provider's get() runs exactly
   * once per call, and nothing is cached between calls.
   */
  @Override
  public void injectMembers(FilterLocationActivity instance) {
    DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(
        instance, supportFragmentInjectorProvider.get());
    DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(
        instance, frameworkFragmentInjectorProvider.get());
    injectGpsTracker(instance, gpsTrackerProvider.get());
  }

  /**
   * Assigns the field directly, so gpsTracker must be visible to this package and not private; a
   * null argument is stored as given.
   */
  public static void injectGpsTracker(FilterLocationActivity instance, GPSTracker gpsTracker) {
    instance.gpsTracker = gpsTracker;
  }
}
