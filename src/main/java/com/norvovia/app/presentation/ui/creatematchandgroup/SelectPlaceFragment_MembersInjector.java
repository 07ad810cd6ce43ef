/*
 * Gives a SelectPlaceFragment its child fragment injector, a view-model factory and a GPSTracker,
 * each drawn from a provider stored at construction. injectMembers reads the three providers once
 * per call. It sets the DaggerFragment base field through that class's helper, then the view-model
 * factory, then the tracker, writing the last two straight into the fragment's non-private fields.
 * The static helpers allow single fields to be set without building an injector.
 */
package com.norvovia.app.presentation.ui.creatematchandgroup;

import android.arch.lifecycle.ViewModelProvider;
import android.support.v4.app.Fragment;

import com.norvovia.app.common.tools.GPSTracker;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class SelectPlaceFragment_MembersInjector implements MembersInjector<SelectPlaceFragment> {
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<GPSTracker> gpsTrackerProvider;

  public SelectPlaceFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<GPSTracker> gpsTrackerProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.gpsTrackerProvider = gpsTrackerProvider;
  }

  public static MembersInjector<SelectPlaceFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<GPSTracker> gpsTrackerProvider) {
    return new SelectPlaceFragment_MembersInjector(childFragmentInjectorProvider, viewModelFactoryProvider, gpsTrackerProvider);
  }

  /**
   * Writes the fragment's gpsTracker field, which must be accessible from this package.
   */
  public static void injectGpsTracker(SelectPlaceFragment instance, GPSTracker gpsTracker) {
    instance.gpsTracker = gpsTracker;
  }

  /**
   * Overwrites viewModelFactory with whatever value is passed, null included.
   */
  public static void injectViewModelFactory(SelectPlaceFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  @Override
  public void injectMembers(SelectPlaceFragment instance) {
    DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, childFragmentInjectorProvider.get());
    // The factory is set before the tracker here, the reverse of CreatePlaceFragment's injector.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectGpsTracker(instance, gpsTrackerProvider.get());
  }
}
