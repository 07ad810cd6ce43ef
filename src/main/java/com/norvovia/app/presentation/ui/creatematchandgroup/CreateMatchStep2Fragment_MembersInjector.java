/*
 * Fills the injectable fields of a CreateMatchStep2Fragment from two providers. The constructor
 * and create only store the providers, and nothing is fetched from them until injectMembers runs.
 * Each injectMembers call asks every provider for a value. The child fragment injector goes to the
 * DaggerFragment helper, and the view-model factory is written straight into the fragment's field.
 */
package com.norvovia.app.presentation.ui.creatematchandgroup;

import android.arch.lifecycle.ViewModelProvider;
import android.support.v4.app.Fragment;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class CreateMatchStep2Fragment_MembersInjector implements MembersInjector<CreateMatchStep2Fragment> {
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public CreateMatchStep2Fragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<CreateMatchStep2Fragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new CreateMatchStep2Fragment_MembersInjector(childFragmentInjectorProvider, viewModelFactoryProvider);
  }

  /**
   * Assigns the field directly, so viewModelFactory must stay non-private and reachable from this
   * package. Being static, it can be used without building an injector.
   */
  public static void injectViewModelFactory(CreateMatchStep2Fragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  @Override
  public void injectMembers(CreateMatchStep2Fragment instance) {
    // The base class's child fragment injector is set first and the fragment's own factory second,
    // so both are in place once injectMembers returns.
    DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, childFragmentInjectorProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }
}
