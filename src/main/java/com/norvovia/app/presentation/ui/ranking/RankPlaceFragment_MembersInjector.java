/*
 * Fills a fragment's injectable fields through Dagger's MembersInjector contract. injectMembers
 * hands the child-fragment dispatcher to DaggerFragment_MembersInjector for the field inherited
 * from the base fragment. It then stores the view-model factory through injectViewModelFactory.
 * Both providers are read only at injection time, once each per call.
 */
package com.norvovia.app.presentation.ui.ranking;

import android.arch.lifecycle.ViewModelProvider;
import android.support.v4.app.Fragment;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class RankPlaceFragment_MembersInjector implements MembersInjector<RankPlaceFragment> {
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public RankPlaceFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<RankPlaceFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new RankPlaceFragment_MembersInjector(
        childFragmentInjectorProvider, viewModelFactoryProvider);
  }

  /**
   * The inherited child injector is set before viewModelFactory. Repeated calls overwrite both
   * with the providers' current results.
   */
  @Override
  public void injectMembers(RankPlaceFragment instance) {
    DaggerFragment_MembersInjector.injectChildFragmentInjector(
        instance, childFragmentInjectorProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  /**
   * Writes the field directly, so viewModelFactory must be visible to this package; null is stored
   * as given.
   */
  public static void injectViewModelFactory(
      RankPlaceFragment instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
