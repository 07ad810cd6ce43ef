/*
 * Fills the injected members of a MatchInfoFragment. injectMembers first sets the child-fragment
 * injector through DaggerFragment_MembersInjector, then stores a ViewModelProvider.Factory in the
 * fragment's viewModelFactory field. Both values are pulled from their Providers on each
 * injectMembers call. The static injectViewModelFactory sets that one field on its own without an
 * injector instance.
 */
package com.norvovia.app.presentation.ui.matchdetail;

import android.arch.lifecycle.ViewModelProvider;
import android.support.v4.app.Fragment;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class MatchInfoFragment_MembersInjector implements MembersInjector<MatchInfoFragment> {
  /**
   * Supplies the injector the fragment uses for its own child fragments.
   */
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public MatchInfoFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<MatchInfoFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new MatchInfoFragment_MembersInjector(
        childFragmentInjectorProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(MatchInfoFragment instance) {
    // Handles the members declared by the DaggerFragment base before the fragment's own field.
    DaggerFragment_MembersInjector.injectChildFragmentInjector(
        instance, childFragmentInjectorProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(MatchInfoFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    // Writes the field directly, so viewModelFactory cannot be private and must be visible within
    // this package.
    instance.viewModelFactory = viewModelFactory;
  }
}
