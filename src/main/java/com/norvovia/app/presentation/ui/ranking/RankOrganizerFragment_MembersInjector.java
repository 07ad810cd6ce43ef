/*
 * Fills a fragment's injectable fields through Dagger's MembersInjector contract. injectMembers
 * first passes the child-fragment dispatcher to DaggerFragment_MembersInjector, which sets the
 * field the fragment inherits from its base class. It then writes the view-model factory and the
 * GPSTracker into the fragment's own fields through the two public static helpers. Providers are
 * only read during injectMembers, one get() per provider per call.
 */
package com.norvovia.app.presentation.ui.ranking;

import android.arch.lifecycle.ViewModelProvider;
import android.support.v4.app.Fragment;

import com.norvovia.app.common.tools.GPSTracker;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class RankOrganizerFragment_MembersInjector
    implements MembersInjector<RankOrganizerFragment> {
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<GPSTracker> gpsTrackerProvider;

  public RankOrganizerFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<GPSTracker> gpsTrackerProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.gpsTrackerProvider = gpsTrackerProvider;
  }

  public static MembersInjector<RankOrganizerFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<GPSTracker> gpsTrackerProvider) {
    return new RankOrganizerFragment_MembersInjector(
        childFragmentInjectorProvider, viewModelFactoryProvider, gpsTrackerProvider);
  }

  /**
   * Runs in a fixed order: the inherited child injector first, then viewModelFactory, then
   * gpsTracker. Calling it twice replaces all three fields with new provider results.
   */
  @Override
  public void injectMembers(RankOrganizerFragment instance) {
    DaggerFragment_MembersInjector.injectChildFragmentInjector(
        instance, childFragmentInjectorProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectGpsTracker(instance, gpsTrackerProvider.get());
  }

  /**
   * Direct field write, which needs viewModelFactory to be reachable from this package; a null
   * factory is stored unchanged.
   */
  public static void injectViewModelFactory(
      RankOrganizerFragment instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  /**
   * Same direct assignment for gpsTracker; usable on its own when a tracker is already at hand.
   */
  public static void injectGpsTracker(RankOrganizerFragment instance, GPSTracker gpsTracker) {
    instance.gpsTracker = gpsTracker;
  }
}
