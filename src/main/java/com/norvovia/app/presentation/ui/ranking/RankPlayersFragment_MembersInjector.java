/*
 * Fills a fragment's injectable fields through Dagger's MembersInjector contract. The
 * child-fragment dispatcher goes to DaggerFragment_MembersInjector, which sets the field the
 * fragment inherits from its base class. The view-model factory is then assigned to the fragment's
 * own field by the static injectViewModelFactory. Providers captured at construction are read only
 * inside injectMembers.
 */
package com.norvovia.app.presentation.ui.ranking;

import android.arch.lifecycle.ViewModelProvider;
import android.support.v4.app.Fragment;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class RankPlayersFragment_MembersInjector
    implements MembersInjector<RankPlayersFragment> {
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public RankPlayersFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<RankPlayersFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new RankPlayersFragment_MembersInjector(
        childFragmentInjectorProvider, viewModelFactoryProvider);
  }

  /**
   * Calls get() once on each provider per invocation, setting the inherited child injector first
   * and viewModelFactory second.
   */
  @Override
  public void injectMembers(RankPlayersFragment instance) {
    DaggerFragment_MembersInjector.injectChildFragmentInjector(
        instance, childFragmentInjectorProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  /**
   * Direct assignment that needs viewModelFactory reachable from this package; public so a factory
   * can be set without a provider.
   */
  public static void injectViewModelFactory(
      RankPlayersFragment instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
