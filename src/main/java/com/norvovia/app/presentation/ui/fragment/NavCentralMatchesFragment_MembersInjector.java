/*
 * Fills the injectable fields of a NavCentralMatchesFragment that already exists. injectMembers
 * first passes the child fragment injector to the DaggerFragment base-class helper and then sets
 * gpsTracker, drawing a value from each provider on every call. create bundles the two providers,
 * and injectGpsTracker sets only gpsTracker from a value the caller already holds, leaving the
 * child fragment injector untouched.
 */
package com.norvovia.app.presentation.ui.fragment;

import android.support.v4.app.Fragment;

import com.norvovia.app.common.tools.GPSTracker;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class NavCentralMatchesFragment_MembersInjector
    implements MembersInjector<NavCentralMatchesFragment> {
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<GPSTracker> gpsTrackerProvider;

  public NavCentralMatchesFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<GPSTracker> gpsTrackerProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.gpsTrackerProvider = gpsTrackerProvider;
  }

  public static MembersInjector<NavCentralMatchesFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<GPSTracker> gpsTrackerProvider) {
    return new NavCentralMatchesFragment_MembersInjector(
        childFragmentInjectorProvider, gpsTrackerProvider);
  }

  @Override
  public void injectMembers(NavCentralMatchesFragment instance) {
    // The base-class field is set before the subclass field, following the class hierarchy from
    // parent to child.
    DaggerFragment_MembersInjector.injectChildFragmentInjector(
        instance, childFragmentInjectorProvider.get());
    // A direct field write, so gpsTracker must stay visible within this package for this class to
    // reach it.
    instance.gpsTracker = gpsTrackerProvider.get();
  }

  public static void injectGpsTracker(
      NavCentralMatchesFragment instance, GPSTracker gpsTracker) {
    instance.gpsTracker = gpsTracker;
  }
}
