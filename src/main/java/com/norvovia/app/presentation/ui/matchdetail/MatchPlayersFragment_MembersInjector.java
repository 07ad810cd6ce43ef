/*
 * Fills the injected members of a MatchPlayersFragment. injectMembers hands the fragment a
 * child-fragment injector through DaggerFragment_MembersInjector, then assigns a
 * ViewModelProvider.Factory to its viewModelFactory field. Each injectMembers call asks both
 * Providers again. create builds an injector from the two providers, and the static
 * injectViewModelFactory sets only the factory field.
 */
package com.norvovia.app.presentation.ui.matchdetail;

import android.arch.lifecycle.ViewModelProvider;
import android.support.v4.app.Fragment;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class MatchPlayersFragment_MembersInjector implements MembersInjector<MatchPlayersFragment> {
  /**
   * Resolved on injection to give the fragment a dispatcher for its child fragments.
   */
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public MatchPlayersFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<MatchPlayersFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new MatchPlayersFragment_MembersInjector(
        childFragmentInjectorProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(MatchPlayersFragment instance) {
    // Injects the base DaggerFragment member first, then the field declared on this fragment.
    DaggerFragment_MembersInjector.injectChildFragmentInjector(
        instance, childFragmentInjectorProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(MatchPlayersFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    // Direct field assignment; the field must stay accessible from this package for this to
    // compile.
    instance.viewModelFactory = viewModelFactory;
  }
}
