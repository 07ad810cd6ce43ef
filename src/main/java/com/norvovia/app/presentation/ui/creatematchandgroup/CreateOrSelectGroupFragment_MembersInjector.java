package com.norvovia.app.presentation.ui.creatematchandgroup;

import android.arch.lifecycle.ViewModelProvider;
import android.support.v4.app.Fragment;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

/**
 * Sets the injectable fields of a CreateOrSelectGroupFragment from two stored providers. Building
 * the injector, through either the constructor or create, only records the providers.
 * injectMembers is where values are pulled. It first hands a child fragment injector to the
 * DaggerFragment helper and then sets the fragment's view-model factory field directly.
 */
public final class CreateOrSelectGroupFragment_MembersInjector implements MembersInjector<CreateOrSelectGroupFragment> {
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public CreateOrSelectGroupFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<CreateOrSelectGroupFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new CreateOrSelectGroupFragment_MembersInjector(childFragmentInjectorProvider, viewModelFactoryProvider);
  }

  /**
   * Direct field write: viewModelFactory on the fragment must not be private, and the call
   * replaces any value already set.
   */
  public static void injectViewModelFactory(CreateOrSelectGroupFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  @Override
  public void injectMembers(CreateOrSelectGroupFragment instance) {
    // Each call takes a value from each provider, so calling injectMembers twice can assign
    // different objects if the providers are unscoped.
    DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, childFragmentInjectorProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }
}
