/*
 * Fills the injected members of a MatchStatisticsFragment. injectMembers first passes a
 * child-fragment injector to DaggerFragment_MembersInjector for the base class, then writes a
 * ViewModelProvider.Factory into the fragment's viewModelFactory field. The two values come from
 * their Providers on every injectMembers call. The static injectViewModelFactory lets that field
 * be set without an injector.
 */
package com.norvovia.app.presentation.ui.matchdetail;

import android.arch.lifecycle.ViewModelProvider;
import android.support.v4.app.Fragment;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class MatchStatisticsFragment_MembersInjector implements MembersInjector<MatchStatisticsFragment> {
  /**
   * Yields the injector that the fragment passes on to its child fragments.
   */
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public MatchStatisticsFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<MatchStatisticsFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new MatchStatisticsFragment_MembersInjector(
        childFragmentInjectorProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(MatchStatisticsFragment instance) {
    // Sets the member inherited from DaggerFragment before the fragment's own viewModelFactory.
    DaggerFragment_MembersInjector.injectChildFragmentInjector(
        instance, childFragmentInjectorProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(MatchStatisticsFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    // Assigns the field directly, which requires viewModelFactory to be non-private and reachable
    // from this package.
    instance.viewModelFactory = viewModelFactory;
  }
}
