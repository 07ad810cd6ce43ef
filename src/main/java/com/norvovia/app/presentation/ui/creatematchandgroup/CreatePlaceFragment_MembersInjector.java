/*
 * Supplies a CreatePlaceFragment with three dependencies: a child fragment injector, a GPSTracker
 * and a view-model factory. The injector only stores the three providers until injectMembers is
 * called. That call then takes one value from each provider in a fixed order. The child fragment
 * injector goes through the DaggerFragment helper, and the tracker and factory are written
 * straight into the fragment's fields. The static inject methods let a single field be set without
 * building the injector.
 */
package com.norvovia.app.presentation.ui.creatematchandgroup;

import android.arch.lifecycle.ViewModelProvider;
import android.support.v4.app.Fragment;

import com.norvovia.app.common.tools.GPSTracker;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class CreatePlaceFragment_MembersInjector implements MembersInjector<CreatePlaceFragment> {
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<GPSTracker> gpsTrackerProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public CreatePlaceFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<GPSTracker> gpsTrackerProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.gpsTrackerProvider = gpsTrackerProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<CreatePlaceFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<GPSTracker> gpsTrackerProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new CreatePlaceFragment_MembersInjector(childFragmentInjectorProvider, gpsTrackerProvider, viewModelFactoryProvider);
  }

  /**
   * Requires gpsTracker on the fragment to be a non-private field visible in this package.
   */
  public static void injectGpsTracker(CreatePlaceFragment instance, GPSTracker gpsTracker) {
    instance.gpsTracker = gpsTracker;
  }

  /**
   * Same rule as injectGpsTracker, applied to the viewModelFactory field.
   */
  public static void injectViewModelFactory(CreatePlaceFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  @Override
  public void injectMembers(CreatePlaceFragment instance) {
    // Order here is child fragment injector, then GPS tracker, then view-model factory.
    // SelectPlaceFragment's injector sets the last two the other way round.
    DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, childFragmentInjectorProvider.get());
    injectGpsTracker(instance, gpsTrackerProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }
}
