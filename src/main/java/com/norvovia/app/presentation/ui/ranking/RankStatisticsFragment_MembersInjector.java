/*
 * Fills a fragment's injectable fields through Dagger's MembersInjector contract. injectMembers
 * passes the child-fragment dispatcher to DaggerFragment_MembersInjector for the inherited field.
 * It then stores the view-model factory through the static injectViewModelFactory. The constructor
 * and create only hold the providers; nothing is resolved until injection.
 */
package com.norvovia.app.presentation.ui.ranking;

import android.arch.lifecycle.ViewModelProvider;
import android.support.v4.app.Fragment;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class RankStatisticsFragment_MembersInjector
    implements MembersInjector<RankStatisticsFragment> {
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public RankStatisticsFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<RankStatisticsFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new RankStatisticsFragment_MembersInjector(
        childFragmentInjectorProvider, viewModelFactoryProvider);
  }

  /**
   * Sets the inherited child injector, then viewModelFactory. Each provider's get() runs once per
   * call, so a second call replaces both fields.
   */
  @Override
  public void injectMembers(RankStatisticsFragment instance) {
    DaggerFragment_MembersInjector.injectChildFragmentInjector(
        instance, childFragmentInjectorProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  /**
   * Writes viewModelFactory directly, which requires package visibility on that field; a null
   * factory is kept as is.
   */
  public static void injectViewModelFactory(
      RankStatisticsFragment instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
